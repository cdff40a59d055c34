/*
 * Empty interface that declares no constants or methods.
 */
package com.renvaria.android.sfband.utils;

public interface SfConstants {
}
