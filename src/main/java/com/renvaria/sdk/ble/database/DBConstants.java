/*
 * Declares no members; an empty interface type in this package.
 */
package com.renvaria.sdk.ble.database;

public interface DBConstants {
}
