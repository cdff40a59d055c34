/*
 * Gson-mapped form of the getUserBadges response: data holds the badges, each badge holds its
 * levels, and each level carries the user's progress toward it. The classes only hold what Gson
 * fills in and hand it back through getters, with no checks or derived values. Any key absent from
 * the JSON leaves an object field null and an int field 0.
 */
package com.renvaria.android.sfband.api.leaderboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MyBadgesModel implements Serializable {

    @SerializedName(value = "data")
    @Expose
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        @SerializedName(value = "badges")
        @Expose
        private List<BadgesBean> badges;

        public List<BadgesBean> getBadges() {
            return badges;
        }

        /**
         * Same shape as the catalogue badge, plus a badgeDescription and per-user level fields.
         */
        public static class BadgesBean implements Serializable {

            @SerializedName(value = "badgeName")
            @Expose
            private String badgeName;
            /**
             * Null when the response leaves out the description.
             */
            @SerializedName(value = "badgeDescription")
            @Expose
            private String badgeDescription;
            @SerializedName(value = "badgeImageUrl")
            @Expose
            private String badgeImageUrl;
            @SerializedName(value = "badgeLevels")
            @Expose
            private List<BadgeLevelsBean> badgeLevels;

            public String getBadgeName() {
                return badgeName;
            }
            public String getBadgeDescription() {
                return badgeDescription;
            }

            public String getBadgeImageUrl() {
                return badgeImageUrl;
            }

            public List<BadgeLevelsBean> getBadgeLevels() {
                return badgeLevels;
            }

            /**
             * One level of a badge together with the user's standing against it.
             */
            public static class BadgeLevelsBean implements Serializable {

                @SerializedName(value = "levelId")
                @Expose
                private int levelId;

                @SerializedName(value = "levelName")
                @Expose
                private String levelName;
                @SerializedName(value = "levelDescription")
                @Expose
                private String levelDescription;
                @SerializedName(value = "levelImageUrl")
                @Expose
                private String levelImageUrl;
                /**
                 * Kept as the raw string from the JSON; nothing here parses it, and it is null
                 * when the key is absent.
                 */
                @SerializedName(value = "obtainedDate")
                @Expose
                private String obtainedDate;
                /**
                 * The user's current count toward the level; 0 when the key is missing, which
                 * cannot be told apart from a real 0.
                 */
                @SerializedName(value = "userCriteria")
                @Expose
                private int userCriteria;
                /**
                 * The value needed for the next level, with the same 0 default as userCriteria
                 * when absent.
                 */
                @SerializedName(value = "nextLevelCriteria")
                @Expose
                private int nextLevelCriteria;

                public int getLevelId() {
                    return levelId;
                }

                public String getLevelName() {
                    return levelName;
                }

                public String getLevelDescription() {
                    return levelDescription;
                }

                public String getLevelImageUrl() {
                    return levelImageUrl;
                }

                public String getObtainedDate() {
                    return obtainedDate;
                }

                public int getUserCriteria() {
                    return userCriteria;
                }

                public int getNextLevelCriteria() {
                    return nextLevelCriteria;
                }
            }
        }
    }
}
