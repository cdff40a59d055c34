/*
 * Pushes band activity totals into Google Fit's history. syncData checks for a paired band, then
 * reads the walk daily data once on the main thread. insertDays sorts the days, builds one point
 * per metric per day for whatever amount is new, and inserts each non-empty DataSet through the
 * HistoryClient. The progress mark is saved only after every insert succeeds, so the next run
 * starts from the last confirmed write.
 */
package com.renvaria.android.sfband.googlefit;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvaria.android.sfband.helper.LogHelper;
import com.renvaria.android.sfband.utils.CloveUtils;
import com.renvaria.android.sfband.utils.PreferenceManager;
import com.renvaria.android.sfband.utils.PreferenceNames;
import com.renvaria.sdk.ble.FitnessViewModel;
import com.renvaria.sdk.ble.database.ActivityType;
import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.utils.BlePreferenceManager;
import com.renvaria.sdk.ble.utils.CommonPreference;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes the band's daily steps, calories and distance to Google Fit, each day of the paired band
 * from its midnight to its end (to now for today). Each run writes only what the runs before did
 * not: the last day written and its totals so far are remembered (GOOGLE_FIT_WRITTEN), and that day
 * gets only what it gained since.
 */
public class GoogleFitDataManager {
    private static final String TAG = "GoogleFitDataManager";
    private final Context context;

    public GoogleFitDataManager(Context context) {
        // Only the application context is kept, which syncData later casts to Application for
        // FitnessViewModel.
        this.context = context.getApplicationContext();
    }

    /**
     * Reads the walk days of the stored band once and inserts them into Fit's history. Nothing is
     * written without a paired band or stored days. LiveData is observed on the main thread, so a
     * caller on a worker thread is fine.
     */
    public void syncData() {
        final String deviceAddress = BlePreferenceManager.getPreference(context, CommonPreference.BLE_DEVICE_ADDRESS, "");
        if (CloveUtils.isNullOrEmpty(deviceAddress)) {
            LogHelper.logInfo(TAG, "no band paired, nothing to write to Google Fit");
            return;
        }
        // observeForever and removeObserver throw when called off the main thread, so both run
        // inside this post.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final LiveData<List<EntityDailyData>> dailyData = FitnessViewModel.getInstance((Application) context)
                        .getDailyData(ActivityType.WALK, deviceAddress);
                dailyData.observeForever(new Observer<List<EntityDailyData>>() {
                    @Override
                    public void onChanged(@Nullable List<EntityDailyData> days) {
                        // Removing the observer in its first callback makes this a single read;
                        // later changes to the daily data trigger no further writes.
                        dailyData.removeObserver(this);
                        insertDays(days);
                    }
                });
            }
        });
    }

    private void insertDays(List<EntityDailyData> days) {
        if (days == null || days.isEmpty()) {
            return;
        }
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                .build();
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(context, fitnessOptions);

        DataSet steps = DataSet.create(dataSource(DataType.TYPE_STEP_COUNT_DELTA, "band steps"));
        DataSet calories = DataSet.create(dataSource(DataType.TYPE_CALORIES_EXPENDED, "band calories"));
        DataSet distance = DataSet.create(dataSource(DataType.TYPE_DISTANCE_DELTA, "band distance"));
        // "date;steps;calories;metres;end": the last day written, its totals so far, and when that
        // write ended
        String[] written = PreferenceManager.getPreference(context, PreferenceNames.GOOGLE_FIT_WRITTEN, "").split(";");
        // An empty preference splits into one empty element, so written.length is not 5 and every
        // day is written in full. mark ends as the last day that passed the checks, or null if
        // none did.
        String mark = null;
        List<EntityDailyData> sorted = new ArrayList<>(days);
        // Days are ordered by comparing their date strings as text, so the day left in mark is the
        // last one in that order.
        Collections.sort(sorted, new Comparator<EntityDailyData>() {
            @Override
            public int compare(EntityDailyData a, EntityDailyData b) {
                return a.getDate().compareTo(b.getDate());
            }
        });
        long now = System.currentTimeMillis();
        for (EntityDailyData day : sorted) {
            long dayStart = CloveUtils.parseDateToMillis(day.getDate() + " 00:00:00");
            // This skips dates that parse to zero or less, days starting after now, and, when a
            // mark exists, days before the marked day.
            if (dayStart <= 0 || dayStart > now || written.length == 5 && day.getDate().compareTo(written[0]) < 0) {
                continue;
            }
            // For example, 2.5 from getDistance becomes 2500.0. The mark stores this full figure
            // so the next run can subtract it.
            double metres = day.getDistance() * 1000;
            int newSteps = day.getSteps();
            double newCalories = day.calories;
            double newMetres = metres;
            long start = dayStart;
            // A past day ends 86,399,999 ms after its midnight, one millisecond before the next
            // midnight.
            long dayEnd = Math.min(dayStart + TimeUnit.DAYS.toMillis(1) - 1, now);
            // For the marked day only the gain is sent. With 4000 steps marked and 6500 now,
            // newSteps is 2500; calories and metres are reduced the same way.
            if (written.length == 5 && day.getDate().equals(written[0])) {
                newSteps -= Integer.parseInt(written[1]);
                newCalories -= Double.parseDouble(written[2]);
                newMetres -= Double.parseDouble(written[3]);
                // the gain follows the last write; a day written to its end takes it over the day
                long writtenEnd = Long.parseLong(written[4]);
                // If today was written up to time T and now is later, start becomes T+1, so the
                // new point does not overlap the previous one. If writtenEnd is not before dayEnd,
                // the gain spans the whole day.
                start = writtenEnd < dayEnd ? Math.max(dayStart, writtenEnd + 1) : dayStart;
            }
            // A zero or negative gain, such as no new steps since the last run, adds no point for
            // that metric.
            if (newSteps > 0) {
                DataPoint point = steps.createDataPoint().setTimeInterval(start, dayEnd, TimeUnit.MILLISECONDS);
                point.getValue(Field.FIELD_STEPS).setInt(newSteps);
                steps.add(point);
            }
            if (newCalories > 0) {
                DataPoint point = calories.createDataPoint().setTimeInterval(start, dayEnd, TimeUnit.MILLISECONDS);
                point.getValue(Field.FIELD_CALORIES).setFloat((float) newCalories);
                calories.add(point);
            }
            if (newMetres > 0) {
                DataPoint point = distance.createDataPoint().setTimeInterval(start, dayEnd, TimeUnit.MILLISECONDS);
                point.getValue(Field.FIELD_DISTANCE).setFloat((float) newMetres);
                distance.add(point);
            }
            // The mark keeps this day's full totals and its end time, not the gain, so the next
            // run subtracts from the latest totals.
            mark = day.getDate() + ";" + day.getSteps() + ";" + day.calories + ";" + metres + ";" + dayEnd;
        }
        List<Task<Void>> inserts = new ArrayList<>();
        for (DataSet dataSet : new DataSet[]{steps, calories, distance}) {
            if (!dataSet.isEmpty()) {
                inserts.add(Fitness.getHistoryClient(context, account).insertData(dataSet));
            }
        }
        // With no points to insert, the stored mark stays as it was, even if days were processed.
        if (inserts.isEmpty()) {
            return;
        }
        final String writtenNow = mark;
        // whenAll succeeds only if every insert does. Any failure keeps the old mark, so the next
        // run works from it again.
        Tasks.whenAll(inserts).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    PreferenceManager.setPreference(context, PreferenceNames.GOOGLE_FIT_WRITTEN, writtenNow);
                    LogHelper.logInfo(TAG, "steps, calories and distance written to Google Fit");
                } else {
                    LogHelper.logInfo(TAG, "Google Fit insert failed: " + task.getException());
                }
            }
        });
    }

    /**
     * Each metric gets its own raw source under this app's package, with a stream name such as
     * "GoogleFitDataManager - band steps".
     */
    private DataSource dataSource(DataType dataType, String stream) {
        return new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(dataType)
                .setStreamName(TAG + " - " + stream)
                .setType(DataSource.TYPE_RAW)
                .build();
    }
}
