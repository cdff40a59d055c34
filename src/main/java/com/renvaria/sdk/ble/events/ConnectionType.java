/*
 * Two reconnect policies; Gson reads and writes them under the snake_case names given in
 * SerializedName.
 */
package com.renvaria.sdk.ble.events;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public enum  ConnectionType {
    @Expose
    @SerializedName(value = "reconnect_on_disconnect")
    RECONNECT_ON_DISCONNECT,

    @Expose
    @SerializedName(value = "dont_connect_on_disconnect")
    DONT_CONNECT_ON_DISCONNECT
}
