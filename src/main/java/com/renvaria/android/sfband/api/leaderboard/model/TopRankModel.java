/*
 * Gson-mapped form of the getTopRank response: data holds the list of leading entries, each with
 * rank, user name and steps. getTopRanks, getRankers and getTopRankers all return the same list.
 */
package com.renvaria.android.sfband.api.leaderboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TopRankModel implements Serializable {

    @SerializedName(value = "data")
    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Null when the topRanks key is missing.
         */
        @SerializedName(value = "topRanks")
        @Expose
        private List<TopRanksBean> topRanks;

        public List<TopRanksBean> getTopRanks() {
            return topRanks;
        }

        /**
         * Same list as getTopRanks; no copy is made.
         */
        public List<TopRanksBean> getRankers() {
            return topRanks;
        }

        public List<TopRanksBean> getTopRankers() {
            return topRanks;
        }

        public static class TopRanksBean implements Serializable {

            /**
             * Primitive, so an entry with no rank reads as 0.
             */
            @SerializedName(value = "rank")
            @Expose
            private int rank;
            @SerializedName(value = "userName")
            @Expose
            private String userName;
            @SerializedName(value = "steps")
            @Expose
            private int steps;

            public int getRank() {
                return rank;
            }

            public int getSteps() {
                return steps;
            }

            public String getUserName() {
                return userName;
            }

            /**
             * Has no fields and no field of TopRanksBean uses it, so Gson never fills it.
             */
            public static class UserLocationBean implements Serializable {

            }
        }
    }
}
