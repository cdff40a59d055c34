/*
 * Captures ArrayList<Byte> as a full generic type for Gson deserialization.
 */
package com.renvaria.sdk.ble.database;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class Convertors$1 extends TypeToken<ArrayList<Byte>> {
}
