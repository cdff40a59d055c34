/*
 * Makes an Otto Bus usable from any thread. Otto's default Bus enforces main-thread access, so a
 * post from another thread is re-posted through a main-looper Handler and reaches subscribers
 * later, asynchronously.
 */
package com.renvaria.android.sfband.utils;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class CloveEventBus extends Bus {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    CloveEventBus.super.post(event);
                }
            });
        }
    }
}
