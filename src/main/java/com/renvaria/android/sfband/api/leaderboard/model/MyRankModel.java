/*
 * Gson-mapped form of the getUserRank response: data holds the user's previous, current and best
 * rank entries. Several getters are second names for the same field (getCurrentRank and getRank,
 * getLocation and getUserLocation, getName and getCity, getDate and getRankDate), so either name
 * gives the same value. Object fields stay null and int fields stay 0 when the JSON leaves a key
 * out.
 */
package com.renvaria.android.sfband.api.leaderboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyRankModel implements Serializable {

    @SerializedName(value = "data")
    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Each of the three entries is null when its key is missing from data.
         */
        @SerializedName(value = "previousRank")
        @Expose
        private PreviousRankBean previousRank;
        @SerializedName(value = "rank")
        @Expose
        private RankBean rank;
        @SerializedName(value = "bestRank")
        @Expose
        private BestRankBean bestRank;

        public PreviousRankBean getPreviousRank() {
            return previousRank;
        }

        public RankBean getRank() {
            return rank;
        }

        /**
         * Returns the same rank field as getRank.
         */
        public RankBean getCurrentRank() {
            return rank;
        }

        public BestRankBean getBestRank() {
            return bestRank;
        }

        /**
         * The earlier rank keeps only the rank number; any other keys in this JSON object are
         * ignored.
         */
        public static class PreviousRankBean implements Serializable {

            @SerializedName(value = "rank")
            @Expose
            private int rank;

            public int getRank() {
                return rank;
            }

            /**
             * Has no fields and no field of PreviousRankBean uses it, so Gson never fills an
             * instance of it.
             */
            public static class UserLocationBean implements Serializable {

            }
        }

        /**
         * The current rank: position, size of the ranked group and step count, plus the place it
         * was ranked in.
         */
        public static class RankBean implements Serializable {

            @SerializedName(value = "rank")
            @Expose
            private int rank;
            /**
             * With rank 3 and totalUsers 120, the user is third of 120; both read 0 if the keys
             * are absent.
             */
            @SerializedName(value = "totalUsers")
            @Expose
            private int totalUsers;
            @SerializedName(value = "steps")
            @Expose
            private int steps;
            @SerializedName(value = "userLocation")
            @Expose
            private UserLocationBean userLocation;

            public int getRank() {
                return rank;
            }

            public int getTotalUsers() {
                return totalUsers;
            }

            public int getSteps() {
                return steps;
            }

            public UserLocationBean getUserLocation() {
                return userLocation;
            }

            /**
             * Same object as getUserLocation.
             */
            public UserLocationBean getLocation() {
                return userLocation;
            }

            /**
             * Only the city is mapped, which matches the city place type the rank request asks
             * for.
             */
            public static class UserLocationBean implements Serializable {

                @SerializedName(value = "city")
                @Expose
                private String city;

                public String getCity() {
                    return city;
                }

                /**
                 * Returns city, so getName and getCity always agree.
                 */
                public String getName() {
                    return city;
                }
            }
        }

        /**
         * The best rank so far carries an id and a date but no location field.
         */
        public static class BestRankBean implements Serializable {

            @SerializedName(value = "id")
            @Expose
            private int id;
            @SerializedName(value = "rank")
            @Expose
            private int rank;
            @SerializedName(value = "totalUsers")
            @Expose
            private int totalUsers;
            @SerializedName(value = "steps")
            @Expose
            private int steps;
            /**
             * Kept as the raw JSON string; nothing here parses it.
             */
            @SerializedName(value = "rankDate")
            @Expose
            private String rankDate;

            public int getId() {
                return id;
            }

            public int getRank() {
                return rank;
            }

            public int getTotalUsers() {
                return totalUsers;
            }

            public int getSteps() {
                return steps;
            }

            public String getRankDate() {
                return rankDate;
            }

            /**
             * Returns the same rankDate field as getRankDate.
             */
            public String getDate() {
                return rankDate;
            }

            /**
             * Has no fields and BestRankBean holds no field of this type, so it is never filled.
             */
            public static class UserLocationBean implements Serializable {

            }
        }
    }
}
