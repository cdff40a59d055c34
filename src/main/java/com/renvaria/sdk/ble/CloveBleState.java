/*
 * Holds one BLE connection state, set through the constructor and read back with getState.
 */
package com.renvaria.sdk.ble;

public class CloveBleState {

    /**
     * The constructor always overwrites this default.
     */
    private BleState state = BleState.DISCONNECTED;

    public CloveBleState(BleState state1) {
        this.state = state1;
    }

    public BleState getState() {
        return state;
    }

    /**
     * Each constant keeps a display label that differs from its name for two of them.
     */
    public enum BleState {
        CONNECTED("CONNECTED"),
        CONNECTING("CONNECTING"),
        DISCONNECTED("DIS-CONNECTED"),
        DISCOVERING_SERVICES("DISCOVERING SERVICES");
        private final String label;

        BleState(String label) {
            this.label = label;
        }
    }
}
