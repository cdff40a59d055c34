/*
 * Declares an empty class with no constants, fields or methods.
 */
package com.renvaria.android.sfband.utils;

public class ApiConstants {
}
