/*
 * Holds only an empty DataBean type; deserializing into it fills nothing.
 */
package com.renvaria.android.sfband.models.responsemodels;

import java.io.Serializable;

public class FitnessConfigResponse implements Serializable
{


    public static class DataBean implements Serializable {


    }
}
