package com.renvaria.android.sfband.firmware.service;

import android.app.Activity;

import com.renvaria.android.sfband.firmware.activities.DFUActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that flashes the band (started by DFUActivity through
 * DfuServiceInitiator). Tapping its progress notification returns to the update screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DFUActivity.class;
    }
}
