/*
 * Holds one CloveEventBus for the whole process, created eagerly, so every register, unregister
 * and post goes through the same bus.
 */
package com.renvaria.android.sfband.utils;

import com.squareup.otto.Bus;

public class CloveEventBusManager {
    private static CloveEventBusManager instance = new CloveEventBusManager();
    private Bus bus;

    private CloveEventBusManager() {
        bus = new CloveEventBus();
    }

    public static CloveEventBusManager getInstance() {
        return instance;
    }

    public Bus getBus() {
        return bus;
    }
}
