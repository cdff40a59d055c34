/*
 * Abstract base fragment whose onCreate and onDestroyView overrides only pass through to Fragment,
 * giving subclasses one shared parent type.
 */
package com.renvaria.android.sfband.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class CloveBaseFragment extends Fragment {
    private static final String CLASS_NAME = CloveBaseFragment.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
