/*
 * Stores and reads hourly records in the tbl_hourlydata table through Room. The constructor builds
 * one insertion adapter whose binder maps each EntityHourlyData field to a positional parameter,
 * and insertHourlyData runs that adapter inside a transaction. The two load methods bind their
 * arguments once into a pooled query and return LiveData. That LiveData's compute step registers a
 * table observer the first time it runs, then runs the query and maps every cursor row back into
 * an entity. Any later write to the table marks the result stale, so it is computed again.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renvaria.sdk.ble.database.Convertors;
import com.renvaria.sdk.ble.database.entities.EntityHourlyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DAOHourlydata_Impl implements DAOHourlydata {
    /**
     * Package-visible rather than private, so SingleHourlyDataLiveData in the same package can
     * reach the database through its owner field.
     */
    final RoomDatabase database;
    /**
     * Built once in the constructor and reused for every insert; its SQL text and bindEntity must
     * agree on the 18-parameter order.
     */
    private final EntityInsertionAdapter insertionAdapter;

    public DAOHourlydata_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter(database) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row whose id equals an existing row's id overwrites that row,
                // so inserting the same record again updates it instead of adding a duplicate. The
                // column list order fixes parameter indexes 1 to 18 used by bindEntity.
                return "INSERT OR REPLACE INTO `tbl_hourlydata`(`id`,`date`,`timestamp`,`mac_address`,`activity_type`,`start_hour`,`end_hour`,`steps_hour`,`calories_hour`,`distance_hour`,`total_sleep_hour`,`deep_sleep_hour`,`light_sleep_hour`,`awake_hour`,`unsleep_hour`,`max_heart_rate`,`min_heart_rate`,`minute_info`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            public void bindEntity(SupportSQLiteStatement stmt, EntityHourlyData value) {
                // Column 1 takes buildPrimaryKey(); each nullable String field binds SQL NULL when
                // absent instead of a string.
                if (value.buildPrimaryKey() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.buildPrimaryKey());
                }
                if (value.date == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.date);
                }
                // Primitive long, int and double fields cannot be null, so they are bound directly
                // with no null check.
                stmt.bindLong(3, value.timestamp);
                if (value.deviceAddress == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.deviceAddress);
                }
                // userId is stored in the activity_type column, and both queries below filter that
                // column with their userId argument.
                if (value.userId == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.userId);
                }
                if (value.startTime == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.startTime);
                }
                if (value.endTime == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.endTime);
                }
                stmt.bindLong(8, value.steps);
                stmt.bindDouble(9, value.calories);
                stmt.bindDouble(10, value.distance);
                // This block fixes the field-to-column pairing: walkMinutes to total_sleep_hour,
                // runMinutes to deep_sleep_hour, hikeMinutes to light_sleep_hour, bikeMinutes to
                // awake_hour, swimMinutes to unsleep_hour, idleMinutes to max_heart_rate,
                // pointCount to min_heart_rate. The cursor readers use the same pairing, so any
                // change must be mirrored in every reader.
                stmt.bindLong(11, value.walkMinutes);
                stmt.bindLong(12, value.runMinutes);
                stmt.bindLong(13, value.hikeMinutes);
                stmt.bindLong(14, value.bikeMinutes);
                stmt.bindLong(15, value.swimMinutes);
                stmt.bindLong(16, value.idleMinutes);
                stmt.bindLong(17, value.pointCount);
                // hourlyValues is stored as the string from Convertors.toJson and turned back with
                // Convertors.fromJson on read; a null string is stored as SQL NULL.
                String _tmp = Convertors.toJson(value.hourlyValues);
                if (_tmp == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, _tmp);
                }
            }

            // Raw adapter: forward to the typed binder.
            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bindEntity(stmt, (EntityHourlyData) value);
            }
        };
    }

    /**
     * Inserts the whole list in one bracket. setTransactionSuccessful() is reached only if
     * insert(list) returns without throwing, while endTransaction() always runs.
     */
    @Override
    public void insertHourlyData(List<EntityHourlyData> list) {
        this.database.beginTransaction();
        try {
            // insert(list) binds and executes the shared statement once per element. If any
            // element throws, the transaction is never marked successful, so endTransaction rolls
            // back the rows already written in this call.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public LiveData<List<EntityHourlyData>> loadHourlyData(String date, String userId, String macAddress) {
        // acquire takes a statement from Room's pool, sized for 3 arguments. Binding happens only
        // here, so every recompute reruns the same arguments. SQL '=' is never true against NULL,
        // so a null argument makes the query return an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_hourlydata WHERE date=? AND activity_type=? AND mac_address=?", 3);
        if (date == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, date);
        }
        if (userId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, userId);
        }
        if (macAddress == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, macAddress);
        }
        // Nothing is queried yet; compute runs later, off the caller's thread, once the returned
        // LiveData becomes active and again after each invalidate().
        return new ComputableLiveData() {
            // Kept in a field because the tracker holds only a weak reference; without this strong
            // one the observer could be garbage-collected and updates would stop.
            private InvalidationTracker.Observer observer;

            @Override
            protected Object compute() {
                return loadList();
            }

            protected List<EntityHourlyData> loadList() {
                // Registration waits for the first compute and happens once; later recomputes skip
                // it.
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("tbl_hourlydata") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> set) {
                            // Any change to tbl_hourlydata, even to rows outside this query's
                            // filter, triggers invalidate().
                            invalidate();
                        }
                    };
                    DAOHourlydata_Impl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                // The cursor is closed in finally, even when a column lookup or the JSON decode
                // throws.
                Cursor _cursor = DAOHourlydata_Impl.this.database.query(_statement);
                try {
                    // getColumnIndexOrThrow resolves each name to a position once per query and
                    // throws IllegalArgumentException if the column is absent, so a renamed column
                    // fails here.
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("mac_address");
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
                    // getCount() presizes the list; a query with no matches yields an empty list,
                    // not null.
                    List<EntityHourlyData> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        EntityHourlyData _item = new EntityHourlyData();
                        _item.setPrimaryKey(_cursor.getString(_cursorIndexOfId));
                        _item.date = _cursor.getString(_cursorIndexOfDate);
                        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
                        // The reads mirror bindEntity's pairing: activity_type goes into userId,
                        // total_sleep_hour into walkMinutes, and so on through min_heart_rate into
                        // pointCount.
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.startTime = _cursor.getString(_cursorIndexOfStartDayTime);
                        _item.endTime = _cursor.getString(_cursorIndexOfEndDayTime);
                        _item.steps = _cursor.getInt(_cursorIndexOfSteps);
                        _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
                        _item.calories = _cursor.getDouble(_cursorIndexOfCalories);
                        _item.walkMinutes = _cursor.getInt(_cursorIndexOfWalkMinutes);
                        _item.runMinutes = _cursor.getInt(_cursorIndexOfRunMinutes);
                        _item.hikeMinutes = _cursor.getInt(_cursorIndexOfHikeMinutes);
                        _item.bikeMinutes = _cursor.getInt(_cursorIndexOfBikeMinutes);
                        _item.swimMinutes = _cursor.getInt(_cursorIndexOfSwimMinutes);
                        _item.idleMinutes = _cursor.getInt(_cursorIndexOfIdleMinutes);
                        _item.pointCount = _cursor.getInt(_cursorIndexOfPointCount);
                        // fromJson receives the raw column text, which is null when the stored
                        // value was SQL NULL.
                        _item.hourlyValues = Convertors.fromJson(_cursor.getString(_cursorIndexOfHourlyValuesJson));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            // _statement is shared by every recompute, so release() is called on it only when this
            // object is finalized.
            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public LiveData<List<EntityHourlyData>> loadHourlyDataRange(String startDate, String endDate, String userId, String macAddress) {
        // Selects rows with a positive deep_sleep_hour or light_sleep_hour (the columns read into
        // runMinutes and hikeMinutes) from two windows: startDate from noon on, and endDate before
        // noon, both limited by activity_type and mac_address. Example with startDate = day A and
        // endDate = day B: a row on day A starting 22:00 matches, a row on day B starting 06:00
        // matches, and a row on day A starting 06:00 does not. SQLite's time() gives NULL for text
        // it cannot parse, so such rows never match.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT  * FROM tbl_hourlydata WHERE ((date=? and time(start_hour) >= time('12:00:00') and (deep_sleep_hour>0 or light_sleep_hour>0)) OR (date=? and time(start_hour) < time('12:00:00') and (deep_sleep_hour>0 or light_sleep_hour>0))) AND activity_type =? AND mac_address=?", 4);
        // Parameters 1 to 4 follow the ? order in the SQL: startDate, endDate, then userId
        // (compared with activity_type), then macAddress; a null in any position matches no rows.
        if (startDate == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, startDate);
        }
        if (endDate == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, endDate);
        }
        if (userId == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, userId);
        }
        if (macAddress == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, macAddress);
        }
        // The observer setup and row mapping follow loadHourlyData; only the bound statement
        // differs.
        return new ComputableLiveData() {
            private InvalidationTracker.Observer observer;

            @Override
            protected Object compute() {
                return loadList();
            }

            protected List<EntityHourlyData> loadList() {
                if (this.observer == null) {
                    this.observer = new InvalidationTracker.Observer("tbl_hourlydata") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> set) {
                            invalidate();
                        }
                    };
                    DAOHourlydata_Impl.this.database.getInvalidationTracker().addWeakObserver(this.observer);
                }
                Cursor _cursor = DAOHourlydata_Impl.this.database.query(_statement);
                try {
                    int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
                    int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
                    int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
                    int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("mac_address");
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
                    // The list is empty, not null, when no row falls in either window.
                    List<EntityHourlyData> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        EntityHourlyData _item = new EntityHourlyData();
                        _item.setPrimaryKey(_cursor.getString(_cursorIndexOfId));
                        _item.date = _cursor.getString(_cursorIndexOfDate);
                        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                        _item.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
                        _item.userId = _cursor.getString(_cursorIndexOfUserId);
                        _item.startTime = _cursor.getString(_cursorIndexOfStartDayTime);
                        _item.endTime = _cursor.getString(_cursorIndexOfEndDayTime);
                        _item.steps = _cursor.getInt(_cursorIndexOfSteps);
                        _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
                        _item.calories = _cursor.getDouble(_cursorIndexOfCalories);
                        _item.walkMinutes = _cursor.getInt(_cursorIndexOfWalkMinutes);
                        _item.runMinutes = _cursor.getInt(_cursorIndexOfRunMinutes);
                        _item.hikeMinutes = _cursor.getInt(_cursorIndexOfHikeMinutes);
                        _item.bikeMinutes = _cursor.getInt(_cursorIndexOfBikeMinutes);
                        _item.swimMinutes = _cursor.getInt(_cursorIndexOfSwimMinutes);
                        _item.idleMinutes = _cursor.getInt(_cursorIndexOfIdleMinutes);
                        _item.pointCount = _cursor.getInt(_cursorIndexOfPointCount);
                        _item.hourlyValues = Convertors.fromJson(_cursor.getString(_cursorIndexOfHourlyValuesJson));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        }.getLiveData();
    }
}
