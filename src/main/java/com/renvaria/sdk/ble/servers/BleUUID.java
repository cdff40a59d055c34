package com.renvaria.sdk.ble.servers;

import java.util.UUID;

/**
 * The band's GATT layout and command bytes.
 *
 * Phone to band, on WRITE_CHARACTERISTIC: {@code [0x02, code, totalLength, 0x00, payload...]}, at most
 * 20 bytes. Commands of a fixed size carry the whole 4-byte header here; the two commands whose
 * length depends on their text (call and SMS alerts) carry only {@code [0x02, code]} and the service
 * appends the length byte. Alarms are built in full by the service with code {@link #CODE_SET_ALARM}.
 *
 * Band to phone, notified on NOTIFY_CHARACTERISTIC: {@code [0x03, code, totalLength, status, payload...]}
 * with status {@link #STATUS_OK} or {@link #STATUS_ERROR}; the day-data commands (walk, sleep, UV) answer
 * with several packets {@code [0x03, code, totalLength, sequence (1..n), n, data...]} whose data, joined
 * in order, is {@code [day, month, yy, records...]} (see BandReplyParser).
 *
 * Each command constant is named for the code it sends.
 */
public final class BleUUID {

    private BleUUID() {
    }

    public static final UUID SERVICE_UUID = UUID.fromString("5f0a0001-8c3b-4d2e-9a61-2b7c4e1d0f10");
    public static final UUID WRITE_CHARACTERISTIC = UUID.fromString("5f0a0002-8c3b-4d2e-9a61-2b7c4e1d0f10");
    public static final UUID NOTIFY_CHARACTERISTIC = UUID.fromString("5f0a0003-8c3b-4d2e-9a61-2b7c4e1d0f10");
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** the standard Device Information service and the characteristics read from it */
    public static final UUID DEVICE_INFORMATION_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
    public static final UUID HARDWARE_REVISION = UUID.fromString("00002a27-0000-1000-8000-00805f9b34fb");
    public static final UUID SOFTWARE_REVISION = UUID.fromString("00002a28-0000-1000-8000-00805f9b34fb");

    public static final byte PHONE_TO_BAND = 0x02;
    public static final byte BAND_TO_PHONE = 0x03;
    public static final byte STATUS_OK = 0x00;
    public static final byte STATUS_ERROR = 0x01;
    public static final int MAX_PACKET = 20;

    // codes: 0x01-0x1F read something from the band, 0x40-0x6F set something, 0x85 sets one alarm
    public static final int CODE_GET_DEVICE_NAME = 0x01;
    public static final int CODE_GET_HARDWARE_VERSION = 0x02;
    public static final int CODE_GET_FIRMWARE_VERSION = 0x03;
    public static final int CODE_GET_MAC_ADDRESS = 0x04;
    public static final int CODE_GET_SN = 0x05;
    public static final int CODE_GET_DEVICE_MODE = 0x06;
    public static final int CODE_GET_DEVICE_TIME = 0x07;
    public static final int CODE_GET_DEVICE_COLOR = 0x08;
    public static final int CODE_GET_BATTERY_LEVEL = 0x09;
    public static final int CODE_GET_TIME_ZONE_TIME = 0x0A;
    public static final int CODE_GET_WALK_STEPS = 0x0B;
    public static final int CODE_GET_DAILY_WALKING_TARGET = 0x0C;
    public static final int CODE_GET_RUN_VALUE = 0x0D;
    public static final int CODE_GET_HIKE_VALUE = 0x0E;
    public static final int CODE_GET_BIKE_VALUE = 0x0F;
    public static final int CODE_GET_SWIM_VALUE = 0x10;
    public static final int CODE_GET_5MIN_WALK_DATA = 0x11;
    public static final int CODE_GET_HOURLY_WALK_DATA = 0x12;
    public static final int CODE_GET_10MIN_SLEEP_DATA = 0x13;
    public static final int CODE_GET_1MIN_UV_DATA = 0x14;
    public static final int CODE_GET_SEVEN_DAYS_WALK_DATA = 0x15;
    public static final int CODE_GET_SEDENTARY_ALERT_INFO = 0x16;
    public static final int CODE_GET_ALERT_SWITCH = 0x17;
    public static final int CODE_GET_UV_SWITCH_STATUS = 0x18;
    public static final int CODE_GET_ZERO_SETTINGS = 0x19;

    public static final int CODE_SET_DEVICE_NAME = 0x41;
    public static final int CODE_SET_MAC_ADDRESS = 0x42;
    public static final int CODE_SET_SN = 0x43;
    public static final int CODE_SET_DEVICE_MODE = 0x44;
    public static final int CODE_SET_PAIRING_PHONE_TYPE = 0x46;
    public static final int CODE_SET_DEVICE_TIME = 0x47;
    public static final int CODE_SET_TIME_FORMAT = 0x48;
    public static final int CODE_SET_DEVICE_COLOR = 0x49;
    public static final int CODE_SET_TIME_ZONE_TIME = 0x4A;
    public static final int CODE_SET_PHONE_WHITELIST = 0x4B;
    public static final int CODE_SET_BAND_SETTINGS = 0x4C;
    public static final int CODE_SET_DAILY_WALK_TARGET = 0x4D;
    public static final int CODE_SET_DAILY_RUN_TARGET = 0x4E;
    public static final int CODE_SET_DAILY_HIKE_TARGET = 0x4F;
    public static final int CODE_SET_DAILY_BIKE_TARGET = 0x50;
    public static final int CODE_SET_DAILY_SWIM_TARGET = 0x51;
    public static final int CODE_SET_UV_COLLECTION_INTERVAL = 0x52;
    public static final int CODE_SET_UV_WORKING_TIME = 0x53;
    public static final int CODE_SET_UV_SWITCH = 0x54;
    public static final int CODE_SET_SEDENTARY_ALERT_INFO = 0x55;
    public static final int CODE_SET_CALENDAR_SYNC_ALERT = 0x56;
    public static final int CODE_SEND_CALL_ALERT_INFO = 0x57;
    public static final int CODE_SET_ALERT_SWITCH = 0x58;
    public static final int CODE_SEND_SMS_ALERT_INFO = 0x59;
    public static final int CODE_SET_ZERO_SETTINGS = 0x5A;
    public static final int CODE_SET_HANDS_MOVE = 0x5B;
    public static final int CODE_SET_VIBRATOR_CONTROL = 0x5C;
    public static final int CODE_SET_SINGLE_LED_MODE = 0x5D;
    public static final int CODE_SET_MULTIPLE_LED_MODE = 0x5E;
    public static final int CODE_SET_TURN_OFF_BLE = 0x5F;
    public static final int CODE_SET_RESET_SYSTEM = 0x60;
    public static final int CODE_SET_POWER_OFF = 0x61;
    public static final int CODE_SET_USER_FITNESS_INFO = 0x62;
    public static final int CODE_SET_HAND_PREFERENCE = 0x63;
    public static final int CODE_SET_ALARM = 0x85;

    /** header of a fixed-size command: payloadLength bytes follow the 4 header bytes */
    private static byte[] cmd(int code, int payloadLength) {
        return new byte[]{PHONE_TO_BAND, (byte) code, (byte) (4 + payloadLength), 0x00};
    }

    private static byte[] cmd(int code, int payloadLength, int value) {
        return new byte[]{PHONE_TO_BAND, (byte) code, (byte) (4 + payloadLength), 0x00, (byte) value};
    }

    // reads, sent as they are
    /** GET_DEVICE_NAME */
    public static final byte[] getDeviceNameCommand = cmd(CODE_GET_DEVICE_NAME, 0);
    /** GET_HARDWARE_VERSION */
    public static final byte[] getHardwareVersionCommand = cmd(CODE_GET_HARDWARE_VERSION, 0);
    /** GET_FIRMWARE_VERSION */
    public static final byte[] getFirmwareVersionCommand = cmd(CODE_GET_FIRMWARE_VERSION, 0);
    /** GET_MAC_ADDRESS */
    public static final byte[] getMacAddressCommand = cmd(CODE_GET_MAC_ADDRESS, 0);
    /** GET_SN */
    public static final byte[] getSnCommand = cmd(CODE_GET_SN, 0);
    /** GET_DEVICE_MODE */
    public static final byte[] getDeviceModeCommand = cmd(CODE_GET_DEVICE_MODE, 0);
    /** GET_DEVICE_TIME */
    public static final byte[] getDeviceTimeCommand = cmd(CODE_GET_DEVICE_TIME, 0);
    /** GET_DEVICE_COLOR */
    public static final byte[] getDeviceColorCommand = cmd(CODE_GET_DEVICE_COLOR, 0);
    /** GET_BATTERY_LEVEL */
    public static final byte[] getBatteryLevelCommand = cmd(CODE_GET_BATTERY_LEVEL, 0);
    /** GET_TIME_ZONE_TIME */
    public static final byte[] getTimeZoneTimeCommand = cmd(CODE_GET_TIME_ZONE_TIME, 0);
    /** GET_WALK_STEPS */
    public static final byte[] getWalkStepsCommand = cmd(CODE_GET_WALK_STEPS, 0);
    /** GET_DAILY_WALKING_TARGET */
    public static final byte[] getDailyWalkingTargetCommand = cmd(CODE_GET_DAILY_WALKING_TARGET, 0);
    /** GET_RUN_VALUE */
    public static final byte[] getRunValueCommand = cmd(CODE_GET_RUN_VALUE, 0);
    /** GET_HIKE_VALUE */
    public static final byte[] getHikeValueCommand = cmd(CODE_GET_HIKE_VALUE, 0);
    /** GET_BIKE_VALUE */
    public static final byte[] getBikeValueCommand = cmd(CODE_GET_BIKE_VALUE, 0);
    /** GET_SWIM_VALUE */
    public static final byte[] getSwimValueCommand = cmd(CODE_GET_SWIM_VALUE, 0);
    /** GET_SEVEN_DAYS_WALK_DATA */
    public static final byte[] getSevenDaysWalkDataCommand = cmd(CODE_GET_SEVEN_DAYS_WALK_DATA, 0);
    /** GET_SEDENATRY_ALERT_INFO */
    public static final byte[] getSedentaryAlertInfoCommand = cmd(CODE_GET_SEDENTARY_ALERT_INFO, 0);
    /** GET_ZERO_SETTINGS */
    public static final byte[] getZeroSettingsCommand = cmd(CODE_GET_ZERO_SETTINGS, 0);

    // reads followed by one value byte
    /** GET_ALERT_SWITCH + [which alert] */
    public static final byte[] getAlertSwitchCommand = cmd(CODE_GET_ALERT_SWITCH, 1);
    /** GET_UV_SWITCH_STATUS + [which switch] */
    public static final byte[] getUvSwitchStatusCommand = cmd(CODE_GET_UV_SWITCH_STATUS, 1);

    // day-data requests, followed by [day, month, yy]; answered in several packets
    /** GET_5MIN_WALK_DATA */
    public static final byte[] get5MinWalkDataCommand = cmd(CODE_GET_5MIN_WALK_DATA, 3);
    /** GET_HOURLY_WALK_DATA */
    public static final byte[] getHourlyWalkDataCommand = cmd(CODE_GET_HOURLY_WALK_DATA, 3);
    /** GET_10MIN_SLEEP_DATA */
    public static final byte[] get10MinSleepDataCommand = cmd(CODE_GET_10MIN_SLEEP_DATA, 3);
    /** GET_1MIN_UV_DATA */
    public static final byte[] get1MinUvDataCommand = cmd(CODE_GET_1MIN_UV_DATA, 3);

    // settings sent as they are
    /** SET_DEVICE_NAME */
    public static final byte[] setDeviceNameCommand = cmd(CODE_SET_DEVICE_NAME, 0);
    /** SET_MAC_ADDRESS */
    public static final byte[] setMacAddressCommand = cmd(CODE_SET_MAC_ADDRESS, 0);
    /** SET_SN */
    public static final byte[] setSnCommand = cmd(CODE_SET_SN, 0);
    /** SET_DEVICE_MODE, flags 1: mode 1 */
    public static final byte[] setDeviceMode1Command = cmd(CODE_SET_DEVICE_MODE, 1, 1);
    /** SET_DEVICE_MODE, other flags: mode 0 */
    public static final byte[] setDeviceMode0Command = cmd(CODE_SET_DEVICE_MODE, 1, 0);
    /** SET_PAIRING_PHONE_TYPE: 1 = Android */
    public static final byte[] setPairingPhoneTypeCommand = cmd(CODE_SET_PAIRING_PHONE_TYPE, 1, 1);
    /** SET_TIME_FORMAT 24-hour */
    public static final byte[] setTimeFormat24HourCommand = cmd(CODE_SET_TIME_FORMAT, 1, 1);
    /** SET_TIME_FORMAT 12-hour */
    public static final byte[] setTimeFormat12HourCommand = cmd(CODE_SET_TIME_FORMAT, 1, 0);
    /** SET_DEVICE_COLOR */
    public static final byte[] setDeviceColorCommand = cmd(CODE_SET_DEVICE_COLOR, 0);
    /** SET_TIME_ZONE_TIME */
    public static final byte[] setTimeZoneTimeCommand = cmd(CODE_SET_TIME_ZONE_TIME, 0);
    /** SET_PHONE_WHITELIST */
    public static final byte[] setPhoneWhitelistCommand = cmd(CODE_SET_PHONE_WHITELIST, 0);
    /** SET_DAILY_RUN_TARGET */
    public static final byte[] setDailyRunTargetCommand = cmd(CODE_SET_DAILY_RUN_TARGET, 0);
    /** SET_DAILY_HIKE_TARGET */
    public static final byte[] setDailyHikeTargetCommand = cmd(CODE_SET_DAILY_HIKE_TARGET, 0);
    /** SET_DAILY_BIKE_TARGET */
    public static final byte[] setDailyBikeTargetCommand = cmd(CODE_SET_DAILY_BIKE_TARGET, 0);
    /** SET_DAILY_SWIM_TARGET */
    public static final byte[] setDailySwimTargetCommand = cmd(CODE_SET_DAILY_SWIM_TARGET, 0);
    /** SET_UV_COLLECTION_INTERVAL */
    public static final byte[] setUvCollectionIntervalCommand = cmd(CODE_SET_UV_COLLECTION_INTERVAL, 0);
    /** SET_UV_WORKING_TIME */
    public static final byte[] setUvWorkingTimeCommand = cmd(CODE_SET_UV_WORKING_TIME, 0);
    /** SET_UV_SWITCH */
    public static final byte[] setUvSwitchCommand = cmd(CODE_SET_UV_SWITCH, 0);
    /** SET_CALENDAR_SYNC_ALERT */
    public static final byte[] setCalendarSyncAlertCommand = cmd(CODE_SET_CALENDAR_SYNC_ALERT, 0);
    /** SET_ZERO_SETTINGS */
    public static final byte[] setZeroSettingsCommand = cmd(CODE_SET_ZERO_SETTINGS, 0);
    /** SET_HANDS_MOVE */
    public static final byte[] setHandsMoveCommand = cmd(CODE_SET_HANDS_MOVE, 0);
    /** SET_VIBRATOR_CONTROL */
    public static final byte[] setVibratorControlCommand = cmd(CODE_SET_VIBRATOR_CONTROL, 0);
    /** SET_SINGLE_LED_MODE */
    public static final byte[] setSingleLedModeCommand = cmd(CODE_SET_SINGLE_LED_MODE, 0);
    /** SET_MULTIPLE_LED_MODE */
    public static final byte[] setMultipleLedModeCommand = cmd(CODE_SET_MULTIPLE_LED_MODE, 0);
    /** SET_TURN_OFF_BLE */
    public static final byte[] setTurnOffBleCommand = cmd(CODE_SET_TURN_OFF_BLE, 0);
    /** SET_RESET_SYSTEM */
    public static final byte[] setResetSystemCommand = cmd(CODE_SET_RESET_SYSTEM, 0);
    /** SET_POWER_OFF */
    public static final byte[] setPowerOffCommand = cmd(CODE_SET_POWER_OFF, 0);

    // settings followed by their values
    /** SET_DEVICE_TIME + [yy(century), yy, MM, dd, HH, mm, ss, '+'|'-', tzH, tzM] */
    public static final byte[] setDeviceTimeCommand = cmd(CODE_SET_DEVICE_TIME, 10);
    /** SET_SEDENTARY_ALERT_INFO + [on, startH, startM, steps, repeat days, endH, endM, interval, snooze, vibration] */
    public static final byte[] setSedentaryAlertInfoCommand = cmd(CODE_SET_SEDENTARY_ALERT_INFO, 10);
    /** SET_USER_FITNESS_INFO + [height cm, weight kg, age] */
    public static final byte[] setUserFitnessInfoCommand = cmd(CODE_SET_USER_FITNESS_INFO, 3);
    /** SET_BAND_SETTINGS + [shown items bit mask low, high, 0xFF, 0xFF] */
    public static final byte[] setBandSettingsCommand = cmd(CODE_SET_BAND_SETTINGS, 4);
    /** SET_DAILY_WALK_TARGET + [steps low, steps high] */
    public static final byte[] setDailyWalkTargetCommand = cmd(CODE_SET_DAILY_WALK_TARGET, 2);
    /** SET_ALERT_SWITCH + [on/off, which alert] */
    public static final byte[] setAlertSwitchCommand = cmd(CODE_SET_ALERT_SWITCH, 2);
    /** SET_HAND_PREFERENCE + [1 = flag set] */
    public static final byte[] setHandPreferenceCommand = cmd(CODE_SET_HAND_PREFERENCE, 1);

    // text alerts: the service appends [length, 0x00, index] and the text
    /** SEND_CALL_ALERT_INFO */
    public static final byte[] sendCallAlertInfoCommand = new byte[]{PHONE_TO_BAND, (byte) CODE_SEND_CALL_ALERT_INFO};
    /** SEND_SMS_ALERT_INFO */
    public static final byte[] sendSmsAlertInfoCommand = new byte[]{PHONE_TO_BAND, (byte) CODE_SEND_SMS_ALERT_INFO};
}
