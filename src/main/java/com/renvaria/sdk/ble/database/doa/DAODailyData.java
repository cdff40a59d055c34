/*
 * Room data-access interface over tbl_daily_data; Room builds the query code from these
 * annotations, and each read returns LiveData that re-runs when the table changes. Rows are
 * matched by exact device address and a LIKE match on user id, and the monthly and weekly reads
 * fold daily rows into MonthlyData and WeeklyData summaries grouped by calendar period.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;

import java.util.List;

@Dao
public interface DAODailyData {

    /**
     * LIKE lets the caller pass % or _ wildcards in userId; without them it acts as an equality
     * test that ignores ASCII case.
     */
    @Query("SELECT * FROM tbl_daily_data WHERE device_address=:mAddress AND user_id LIKE :userId")
    public LiveData<List<EntityDailyData>> loadDailyDataList(String mAddress,String userId);

    @Query("SELECT * FROM tbl_daily_data WHERE device_address=:mAddress AND user_id LIKE :userId AND " +
            "date LIKE :date")
    public LiveData<EntityDailyData>loadDailyData(String mAddress,String userId,String date);

    @Insert
    public void insertDailyData(EntityDailyData entityDailyData);

    /**
     * Groups by strftime('%m-%Y', date), so date must be a format SQLite's date functions parse,
     * or the row falls into a NULL group. PercentDays counts distinct days against a fixed 30,
     * e.g. 15 days gives 15*100/30 = 50, and TotalDistance is the summed distance divided by 1000.
     */
    @Query("SELECT *, " +
            "COUNT(DISTINCT date) AS Days, " +
            "SUM(steps) AS TotalSteps, " +
            "SUM(distance)/1000 AS TotalDistance, " +
            "SUM(calories) AS TotalCalories, " +
            "AVG(avgHR) AS AvgHR, " +
            "AVG(rhr) AS AvgRHR, " +
            "SUM(spO2) AS TotalSPO2, " +
            "SUM(stressSummary) AS Stress, " +
            "ROUND(( " +
            "COUNT(DISTINCT date) * 100) / 30, 2) AS PercentDays, " +
            "MAX( " +
            "tbl_daily_data.date) AS Day FROM tbl_daily_data WHERE " +
            "device_address =:mAddress AND user_id LIKE :userId " +
            "GROUP BY strftime('%m-%Y', date) ORDER BY date DESC")
    public LiveData<List<MonthlyData>>loadMonthlyData(String mAddress,String userId);

    /**
     * Both date bounds are inclusive, and rows are matched on device address alone.
     */
    @Query("SELECT * FROM tbl_daily_data WHERE device_address=:mAddress AND date>=:startDate AND date<=:endDate")
    public LiveData<List<EntityDailyData>>loadDailyDataRange(String mAddress,String startDate,String endDate);

    /**
     * %W numbers weeks that start on Monday, and grouping by week-year keeps the same week number
     * in different years apart; PercentDays is counted against 7, so a full week gives 700/7 =
     * 100, and Day is the group's earliest date.
     */
    @Query("SELECT *, " +
            "strftime('%W', date) AS Week, " +
            "COUNT(DISTINCT date) AS Days, " +
            "SUM(steps) AS TotalSteps, " +
            "SUM(distance) AS TotalDistance, " +
            "SUM(calories) AS TotalCalories, " +
            "AVG(avgHR) AS AvgHR, " +
            "AVG(rhr) AS AvgRHR, " +
            "SUM(spO2) AS TotalSPO2, " +
            "SUM(stressSummary) AS Stress, " +
            "ROUND( (COUNT(DISTINCT date) * 100) / 7, 2) AS PercentDays, " +
            "MIN( tbl_daily_data.date) AS Day FROM tbl_daily_data\n" +
            "WHERE ( device_address = :mAddress AND user_id LIKE :userId)\n" +
            "GROUP BY strftime('%W-%Y', date)\n" +
            "ORDER BY date DESC")
    public LiveData<List<WeeklyData>>loadWeeklyData(String mAddress,String userId);

}
