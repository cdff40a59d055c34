/*
 * Eager singleton that creates one BleEventBus, which delivers events on the main thread, and
 * hands the same instance to every caller of getBus.
 */
package com.renvaria.sdk.ble.eventbus;

import com.squareup.otto.Bus;

import java.util.HashMap;

public class BleEventBusManager {

    private static BleEventBusManager instance=new BleEventBusManager();

    private Bus bus;

    private HashMap handlers=new HashMap();

    private BleEventBusManager(){
        bus=new BleEventBus();
    }

    public static BleEventBusManager getInstance() {
        return instance;
    }

    public Bus getBus() {
        return bus;

    }



}
