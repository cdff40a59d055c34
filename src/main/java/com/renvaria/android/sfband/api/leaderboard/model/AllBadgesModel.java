/*
 * Gson-mapped form of a badge catalogue: a data object holding a list of badges, each with a name,
 * image URL and its levels.
 */
package com.renvaria.android.sfband.api.leaderboard.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AllBadgesModel implements Serializable {

    /**
     * Stays null when the JSON has no data key, so callers reach the badges only after a null
     * check.
     */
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

        /**
         * Returns the list Gson built, or null when the badges key is absent.
         */
        public List<BadgesBean> getBadges() {
            return badges;
        }

        /**
         * One badge with the levels it can reach; it carries no per-user progress.
         */
        public static class BadgesBean implements Serializable {

            @SerializedName(value = "badgeName")
            @Expose
            private String badgeName;
            @SerializedName(value = "badgeImageUrl")
            @Expose
            private String badgeImageUrl;
            @SerializedName(value = "badgeLevels")
            @Expose
            private List<BadgeLevelsBean> badgeLevels;

            public String getBadgeName() {
                return badgeName;
            }

            public String getBadgeImageUrl() {
                return badgeImageUrl;
            }

            public List<BadgeLevelsBean> getBadgeLevels() {
                return badgeLevels;
            }

            public static class BadgeLevelsBean implements Serializable {

                /**
                 * A primitive int, so a missing levelId reads as 0 rather than null.
                 */
                @SerializedName(value = "levelId")
                @Expose
                private int levelId;
                @SerializedName(value = "levelDescription")
                @Expose
                private String levelDescription;
                @SerializedName(value = "levelImageUrl")
                @Expose
                private String levelImageUrl;

                public int getLevelId() {
                    return levelId;
                }

                public String getLevelDescription() {
                    return levelDescription;
                }

                public String getLevelImageUrl() {
                    return levelImageUrl;
                }
            }
        }
    }
}
