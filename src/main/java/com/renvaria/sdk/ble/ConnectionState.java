/*
 * Wraps a three-state BleState enum that, unlike CloveBleState.BleState, has no CONNECTING state.
 */
package com.renvaria.sdk.ble;

public class ConnectionState {

    public enum BleState {
        CONNECTED("CONNECTED"),
        DISCONNECTED("DIS-CONNECTED"),
        DISCOVERING_SERVICES("DISCOVERING SERVICES");
        private final String label;

        BleState(String label) {
            this.label = label;
        }
    }
}
