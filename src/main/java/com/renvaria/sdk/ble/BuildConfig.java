package com.renvaria.sdk.ble;

public final class BuildConfig {
}
