package com.renvaria.android.sfband;

import android.app.Application;
import android.content.Context;

/**
 * The application class: holds the application context for code that has no other context at hand.
 */
public class SFApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
