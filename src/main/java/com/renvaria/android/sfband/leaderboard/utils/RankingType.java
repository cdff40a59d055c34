/*
 * The three ranking periods, in ordinal order: day, week, month.
 */
package com.renvaria.android.sfband.leaderboard.utils;

public enum RankingType {
    DAY, WEEK, MONTH
}
