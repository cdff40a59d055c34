/*
 * Pairs one band command with the GATT connection it is meant for. The four-argument constructor
 * holds bytes to write. The characteristic constructor holds a null payload with multiPacket set
 * to false. The command name always goes with the object, and a RequestPayload can be attached
 * after it is built.
 */
package com.renvaria.sdk.ble.model;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.renvaria.sdk.ble.utils.CommandNames;

/**
 * One queued band command: the bytes to write (or, without bytes, a characteristic to read), whether
 * the reply spans several notifications, and for data requests the day asked for.
 */
public class CommandObject {
    private final BluetoothGatt gatt;
    /**
     * Null for objects built by the characteristic constructor, which is what tells a read from a
     * write.
     */
    private final byte[] payload;
    private final boolean multiPacket;
    private final CommandNames commandName;
    /**
     * Not final because only the second constructor sets it; it stays null for byte commands.
     */
    private BluetoothGattCharacteristic characteristic;
    /**
     * Null unless setRequestPayload is called, and it is the only field that can change after
     * construction.
     */
    private RequestPayload requestPayload;

    public CommandObject(BluetoothGatt gatt, byte[] payload, boolean multiPacket, CommandNames commandName) {
        this.gatt = gatt;
        this.payload = payload;
        this.multiPacket = multiPacket;
        this.commandName = commandName;
    }

    public CommandObject(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, CommandNames commandName) {
        // Delegates first so the final fields are set, then adds the characteristic the delegated
        // constructor leaves out.
        this(gatt, null, false, commandName);
        this.characteristic = characteristic;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public byte[] getPayload() {
        return payload;
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public boolean isMultiPacket() {
        return multiPacket;
    }

    public CommandNames getCommandName() {
        return commandName;
    }

    public RequestPayload getRequestPayload() {
        return requestPayload;
    }

    public void setRequestPayload(RequestPayload requestPayload) {
        this.requestPayload = requestPayload;
    }
}
