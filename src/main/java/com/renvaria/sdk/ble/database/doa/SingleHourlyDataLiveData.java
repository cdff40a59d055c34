/*
 * Provides LiveData holding at most one hourly record. Each compute runs a caller-supplied query
 * against the owner DAO's database and maps the first row, or yields null when there is none. The
 * query and owner fields must be assigned before the LiveData becomes active, since compute
 * dereferences both. A table observer registered on the first compute invalidates the value
 * whenever tbl_hourlydata changes.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renvaria.sdk.ble.database.Convertors;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;

import java.util.Set;

class SingleHourlyDataLiveData extends ComputableLiveData {
    /**
     * A statement with its arguments already bound; each recompute reruns it unchanged, so its
     * arguments stay fixed for this object's lifetime.
     */
    RoomSQLiteQuery query;
    /**
     * Used only for its package-visible database field, which serves both for queries and for the
     * invalidation tracker.
     */
    DAOHourlydata_Impl owner;
    /**
     * The strong reference here keeps the weakly registered observer alive for as long as this
     * object lives.
     */
    private InvalidationTracker.Observer observer;

    @Override
    protected Object compute() {
        return loadEntity();
    }

    protected EntityHourlyData loadEntity() {
        EntityHourlyData _result;
        // Registered only once, on the first compute.
        if (this.observer == null) {
            this.observer = new InvalidationTracker.Observer("tbl_hourlydata") {
                @Override
                public void onInvalidated(@NonNull Set<String> set) {
                    // Any write to tbl_hourlydata, even one outside the query's filter, schedules
                    // a recompute.
                    SingleHourlyDataLiveData.this.invalidate();
                }
            };
            this.owner.database.getInvalidationTracker().addWeakObserver(this.observer);
        }
        // The cursor is closed in finally on every path, including when a column lookup throws.
        Cursor _cursor = this.owner.database.query(query);
        try {
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
            int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
            int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("mac_address");
            // The pairing matches the DAO's binder: activity_type goes into userId, and
            // total_sleep_hour through min_heart_rate go into walkMinutes through pointCount.
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("activity_type");
            int _cursorIndexOfStartDayTime = _cursor.getColumnIndexOrThrow("start_hour");
            int _cursorIndexOfEndDayTime = _cursor.getColumnIndexOrThrow("end_hour");
            int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps_hour");
            int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories_hour");
            int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance_hour");
            int _cursorIndexOfWalkMinutes = _cursor.getColumnIndexOrThrow("total_sleep_hour");
            int _cursorIndexOfRunMinutes = _cursor.getColumnIndexOrThrow("deep_sleep_hour");
            int _cursorIndexOfHikeMinutes = _cursor.getColumnIndexOrThrow("light_sleep_hour");
            int _cursorIndexOfBikeMinutes = _cursor.getColumnIndexOrThrow("awake_hour");
            int _cursorIndexOfSwimMinutes = _cursor.getColumnIndexOrThrow("unsleep_hour");
            int _cursorIndexOfIdleMinutes = _cursor.getColumnIndexOrThrow("max_heart_rate");
            int _cursorIndexOfPointCount = _cursor.getColumnIndexOrThrow("min_heart_rate");
            int _cursorIndexOfHourlyValuesJson = _cursor.getColumnIndexOrThrow("minute_info");
            // Only the first row is mapped and any further rows are ignored; an empty result sets
            // the LiveData value to null.
            if (_cursor.moveToFirst()) {
                _result = new EntityHourlyData();
                _result.setPrimaryKey(_cursor.getString(_cursorIndexOfId));
                _result.date = _cursor.getString(_cursorIndexOfDate);
                _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
                _result.userId = _cursor.getString(_cursorIndexOfUserId);
                _result.startTime = _cursor.getString(_cursorIndexOfStartDayTime);
                _result.endTime = _cursor.getString(_cursorIndexOfEndDayTime);
                _result.steps = _cursor.getInt(_cursorIndexOfSteps);
                _result.distance = _cursor.getDouble(_cursorIndexOfDistance);
                _result.calories = _cursor.getDouble(_cursorIndexOfCalories);
                _result.walkMinutes = _cursor.getInt(_cursorIndexOfWalkMinutes);
                _result.runMinutes = _cursor.getInt(_cursorIndexOfRunMinutes);
                _result.hikeMinutes = _cursor.getInt(_cursorIndexOfHikeMinutes);
                _result.bikeMinutes = _cursor.getInt(_cursorIndexOfBikeMinutes);
                _result.swimMinutes = _cursor.getInt(_cursorIndexOfSwimMinutes);
                _result.idleMinutes = _cursor.getInt(_cursorIndexOfIdleMinutes);
                _result.pointCount = _cursor.getInt(_cursorIndexOfPointCount);
                _result.hourlyValues = Convertors.fromJson(_cursor.getString(_cursorIndexOfHourlyValuesJson));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }

    /**
     * query is reused by every recompute and is released only at finalization.
     */
    @Override
    protected void finalize() {
        query.release();
    }
}
