/*
 * Reads a JSON object whose data.items array lists messages, each with the sender's name and
 * picture URL, the text, a recipient id and a creation time as a string. The nested classes mirror
 * that nesting, so a caller walks data, then items, and either may be null when its key is
 * missing.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *   FitnessBuddiesMessagesResponse
 *       Class to hold the buddies messages
 * **/
@SuppressWarnings("ALL")
public class FitnessBuddiesMessagesResponse implements Serializable {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data implements Serializable {

        @SerializedName("items")
        @Expose
        public List<Item> items;

        public class Item implements Serializable{

            @SerializedName("fromUserName")
            @Expose
            public String fromUserName;
            @SerializedName("fromUserDpUrl")
            @Expose
            public String fromUserDpUrl;
            @SerializedName("message")
            @Expose
            public String message;
            /**
             * toUserId is a primitive int, so an absent key leaves 0 rather than null.
             */
            @SerializedName("toUserId")
            @Expose
            public int toUserId;
            @SerializedName("createdDate")
            @Expose
            public String createdDate;

            public class FitnessGoal implements Serializable{


            }
        }
    }
}
