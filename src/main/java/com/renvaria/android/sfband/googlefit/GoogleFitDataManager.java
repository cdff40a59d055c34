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

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes the band's daily step totals to Google Fit: one step-count point per stored day of the
 * paired band, from the day's midnight to its end (to now for today).
 */
public class GoogleFitDataManager {
    private static final String TAG = "GoogleFitDataManager";
    private final Context context;

    public GoogleFitDataManager(Context context) {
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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                final LiveData<List<EntityDailyData>> dailyData = FitnessViewModel.getInstance((Application) context)
                        .getDailyData(ActivityType.WALK, deviceAddress);
                dailyData.observeForever(new Observer<List<EntityDailyData>>() {
                    @Override
                    public void onChanged(@Nullable List<EntityDailyData> days) {
                        dailyData.removeObserver(this);
                        insertSteps(days);
                    }
                });
            }
        });
    }

    private void insertSteps(List<EntityDailyData> days) {
        if (days == null || days.isEmpty()) {
            return;
        }
        FitnessOptions fitnessOptions = FitnessOptions.builder()
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .build();
        GoogleSignInAccount account = GoogleSignIn.getAccountForExtension(context, fitnessOptions);

        DataSource dataSource = new DataSource.Builder()
                .setAppPackageName(context)
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setStreamName(TAG + " - band steps")
                .setType(DataSource.TYPE_RAW)
                .build();
        DataSet dataSet = DataSet.create(dataSource);
        long now = System.currentTimeMillis();
        for (EntityDailyData day : days) {
            long dayStart = CloveUtils.parseDateToMillis(day.getDate() + " 00:00:00");
            if (dayStart <= 0 || dayStart > now) {
                continue;
            }
            long dayEnd = Math.min(dayStart + TimeUnit.DAYS.toMillis(1) - 1, now);
            DataPoint dataPoint = dataSet.createDataPoint().setTimeInterval(dayStart, dayEnd, TimeUnit.MILLISECONDS);
            dataPoint.getValue(Field.FIELD_STEPS).setInt(day.getSteps());
            dataSet.add(dataPoint);
        }
        if (dataSet.isEmpty()) {
            return;
        }
        Fitness.getHistoryClient(context, account).insertData(dataSet).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    LogHelper.logInfo(TAG, "steps written to Google Fit");
                } else {
                    LogHelper.logInfo(TAG, "Google Fit insert failed: " + task.getException());
                }
            }
        });
    }
}
