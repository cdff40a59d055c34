package com.renvaria.android.sfband;

public final class BuildConfig {
}
