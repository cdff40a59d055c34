package com.renvaria.sdk.ble.eventbus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class BleEventBus extends Bus {


    /**
     * Posts from other threads are handed to the main looper,
     * so that events are always delivered on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void post(final Object event) {
        // On the main thread the event is delivered at once. Otherwise delivery is queued, so post
        // returns before any subscriber runs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Calls Bus.post directly. Calling post here would repeat the thread check.
                    BleEventBus.super.post(event);
                }
            });
        }
    }
}
