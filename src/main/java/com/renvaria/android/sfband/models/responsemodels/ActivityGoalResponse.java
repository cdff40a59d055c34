/*
 * Response shape with an empty nested DataBean; no fields are filled.
 */
package com.renvaria.android.sfband.models.responsemodels;

import java.io.Serializable;

public class ActivityGoalResponse implements Serializable
{
    public static class DataBean implements Serializable
    {

    }
}
