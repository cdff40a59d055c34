/*
 * Identifies which command or data kind a ResponseEvent answers. The values cover device settings
 * (SET_*), target and battery reads (READ_*), and walk, run, hike, bike, swim, sleep and UV data
 * at daily, hourly, ten-minute, five-minute and one-minute granularity. Declaration order sets
 * ordinal() and values(), so inserting a constant in the middle shifts the ordinal of every later
 * one.
 */
package com.renvaria.sdk.ble.events;

/**
 * Response of command posted from the SDK
 */
public enum  ResponseType {
    SET_DEVICE_MODE,
    READ_BATTERY_LEVEL,
    WALK_DATA,
    RUN_DATA,
    HIKE_DATA,
    BIKE_DATA,
    SWIM_DATA,
    HOURLY_WALK_DATA,
    HOURLY_RUN_DATA,
    HOURLY_HIKE_DATA,
    HOURLY_BIKE_DATA,
    HOURLY_SWIM_DATA,
    FIVE_MIN_WALK_DATA,
    FIVE_MIN_RUN_DATA,
    FIVE_MIN_HIKE_DATA,
    FIVE_MIN_BIKE_DATA,
    FIVE_MIN_SWIM_DATA,
    ONE_MIN_UV_DATA,
    ONE_MIN_SLEEP_DATA,
    READ_STEPS_TARGET,
    READ_RUN_TARGET,
    READ_HIKE_TARGET,
    READ_BIKE_TARGET,
    READ_SWIM_TARGET,
    SET_SEDENTARY_REMINDER,
    SET_CALL_ALERT,
    SET_ALARM,
    SET_SMS_ALERT,
    HOURLY_SLEEP_DATA,
    DAILY_WALK_DATA,
    FIVE_MIN_SLEEP_DATA,
    SET_BAND_DISPLAY,
    DAILY_SLEEP_DATA,
    TEN_MIN_SLEEP_DATA,
    GET_SEVEN_DAYS_WALK_DATA,
    GET_BLUETOOTH_DEVICE,
    SET_HAND_PREFERENCE,
    SET_WALK_TARGET,
    DAILY_SLEEP_BASED_ON_LASTNIGHT_DATA,
    MULTIPCAKET_DATA,
    USER_FITNESS_INFO


}
