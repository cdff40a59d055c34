/*
 * Gson-mapped form of the getRankHistory response: data holds a list of past rank entries, each
 * with its rank, group size, steps, date and place. The place class maps four levels of location
 * and getName picks the narrowest one present. Fields left out of the JSON stay null for objects
 * and 0 for ints.
 */
package com.renvaria.android.sfband.api.leaderboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RankHistoryModel implements Serializable {

    @SerializedName(value = "data")
    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        @SerializedName(value = "ranks")
        @Expose
        private List<RanksBean> ranks;

        /**
         * Null when the ranks key is absent; an empty JSON array gives an empty list instead.
         */
        public List<RanksBean> getRanks() {
            return ranks;
        }

        /**
         * One past ranking; the order of entries is whatever order the list has in the JSON.
         */
        public static class RanksBean implements Serializable {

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
             * Null when the entry has no userLocation, and getName can only be called after
             * checking for that.
             */
            @SerializedName(value = "userLocation")
            @Expose
            private UserLocationBean userLocation;
            /**
             * Raw date string as sent, not parsed here.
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

            public UserLocationBean getUserLocation() {
                return userLocation;
            }

            public String getRankDate() {
                return rankDate;
            }

            /**
             * Unlike the rank response's location, this one maps every level from locality up to
             * country.
             */
            public static class UserLocationBean implements Serializable {

                @SerializedName(value = "locality")
                @Expose
                private String locality;
                @SerializedName(value = "city")
                @Expose
                private String city;
                @SerializedName(value = "administrativeArea")
                @Expose
                private String administrativeArea;
                @SerializedName(value = "country")
                @Expose
                private String country;

                public String getLocality() {
                    return locality;
                }

                public String getCity() {
                    return city;
                }

                public String getAdministrativeArea() {
                    return administrativeArea;
                }

                public String getCountry() {
                    return country;
                }

                /**
                 * The name of the narrowest place the entry carries: locality, else city, else
                 * administrative area, else country.
                 */
                public String getName() {
                    // Only null makes it fall through, so an empty-string locality is returned as
                    // it is; with locality null and city "Pune", the result is "Pune". When all
                    // four are null the result is null.
                    if (locality != null) {
                        return locality;
                    }
                    if (city != null) {
                        return city;
                    }
                    if (administrativeArea != null) {
                        return administrativeArea;
                    }
                    return country;
                }
            }
        }
    }
}
