/*
 * Mirrors a JSON tree data.buddiesGoals[], where each entry pairs one buddy (name and picture URL)
 * with a list of that buddy's goals. A caller reads data, iterates buddiesGoals, then reads buddy
 * and goals of each entry; any level may be null when its key is absent.
 */
package com.renvaria.android.sfband.api.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 *   Response class to hold the server response for buddies progress
 * **/
@SuppressWarnings("ALL")
public class FitnessBuddiesProgressResponse implements Serializable {

    @SerializedName("data")
    @Expose
    public Data data;

    public class Data implements Serializable {

        @SerializedName("buddiesGoals")
        @Expose
        public List<BuddiesGoal> buddiesGoals;

        public class BuddiesGoal implements Serializable{

            @SerializedName("buddy")
            @Expose
            public Buddy buddy;
            @SerializedName("goals")
            @Expose
            public List<Goal> goals;

            public class Goal implements Serializable{

                /**
                 * Every goal field here, including target and targetAchieved, is a String, unlike
                 * the Integer fields of the other goal models, so numbers must be parsed before
                 * arithmetic.
                 */
                @SerializedName("goalId")
                @Expose
                public String goalId;
                @SerializedName("activityType")
                @Expose
                public String activityType;
                @SerializedName("target")
                @Expose
                public String target;
                @SerializedName("targetAchieved")
                @Expose
                public String targetAchieved;

            }
            public class Buddy implements Serializable{

                @SerializedName("name")
                @Expose
                public String name;
                @SerializedName("dpUrl")
                @Expose
                public String dpUrl;

            }
        }
    }
}
