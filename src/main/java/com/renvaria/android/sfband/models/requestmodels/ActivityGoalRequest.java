/*
 * Marker request type with no fields; Gson serializes it as an empty object.
 */
package com.renvaria.android.sfband.models.requestmodels;

import java.io.Serializable;

public class ActivityGoalRequest implements Serializable
{
}
