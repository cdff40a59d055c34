/*
 * Captures TimeLogBean as a Gson TypeToken for typed JSON conversion.
 */
package com.renvaria.sdk.ble.database;

import com.renvaria.sdk.ble.database.entities.TimeLogBean;
import com.google.gson.reflect.TypeToken;

final class Convertors$3 extends TypeToken<TimeLogBean> {
}
