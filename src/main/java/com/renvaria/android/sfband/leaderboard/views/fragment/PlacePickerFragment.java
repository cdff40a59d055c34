/*
 * Declares a class with no fields, methods or supertype besides Object.
 */
package com.renvaria.android.sfband.leaderboard.views.fragment;

public class PlacePickerFragment {
}
