/*
 * ViewModel tied to the Application context that keeps its own reference to the Application and
 * adds no other state.
 */
package com.renvaria.android.sfband.ui;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

public class DataViewModel extends AndroidViewModel {

    private final Application application;

    public DataViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }
}
