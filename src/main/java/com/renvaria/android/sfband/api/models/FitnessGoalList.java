/*
 * Reads a JSON object whose data array lists fitness goals, each an inner Datum with goal id,
 * activity type and integer target.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *
 *    Class to hold fitness goals
 *
 * **/
@SuppressWarnings("ALL")
public class FitnessGoalList implements Serializable
{

    @SerializedName("data")
    @Expose
    public List<Datum> data;

    public class Datum implements Serializable{

        @SerializedName("goalId")
        @Expose
        public Integer goalId;
        @SerializedName("activityType")
        @Expose
        public String activityType;
        /**
         * target is boxed, so an entry without it yields null and unboxing it throws
         * NullPointerException.
         */
        @SerializedName("target")
        @Expose
        public Integer target;
    }

}
