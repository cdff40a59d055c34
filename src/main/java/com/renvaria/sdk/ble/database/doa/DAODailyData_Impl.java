/*
 * Stores daily activity, sleep and heart-rate figures as rows of the tbl_dailydata SQLite table
 * and reads them back as LiveData. The constructor builds one insertion adapter, and every insert
 * reuses it. Each loader binds its arguments into a pooled RoomSQLiteQuery and wraps it in a
 * ComputableLiveData whose compute() runs the query, turns the cursor into model objects and
 * closes it. On its first compute, each LiveData registers a weak observer on tbl_dailydata, so
 * any later write to that table, including insertDailyData, makes it recompute and emit fresh
 * results. Three loaders return stored rows as they are, and two sum a device's rows for one
 * activity type per month or per week.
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

import com.renvaria.sdk.ble.database.entities.EntityDailyData;
import com.renvaria.sdk.ble.database.models.MonthlyData;
import com.renvaria.sdk.ble.database.models.WeeklyData;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DAODailyData_Impl implements DAODailyData {
  /**
   * Shared by every method below: inserts run inside its transactions, and each loader both
   * queries it and registers with its invalidation tracker.
   */
  final RoomDatabase database;

  /**
   * Built once in the constructor and reused by each insertDailyData call; its SQL comes from
   * createQuery and its placeholders are filled by bind.
   */
  private final EntityInsertionAdapter __insertionAdapterOfEntityDailyData;

  public DAODailyData_Impl(RoomDatabase database) {
    this.database = database;
    this.__insertionAdapterOfEntityDailyData = new EntityInsertionAdapter<EntityDailyData>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with a stored one on a unique or primary key
        // replaces that row instead of raising an error. The seventeen placeholders follow the
        // column list order, and bind() must fill them index by index in that same order.
        return "INSERT OR REPLACE INTO `tbl_dailydata`(`id`,`date`,`mac_address`,`activity_type`,`steps`,`target`,`calories`,`distance`,`total_sleep`,`deep_sleep`,`light_sleep`,`awake`,`un_sleep`,`active_time`,`max_heart_rate`,`min_heart_rate`,`resting_heart_rate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDailyData value) {
        // buildPrimaryKey() is called twice, once for the null test and once for the value; a null
        // result binds SQL NULL to id.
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
        if (value.deviceAddress == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceAddress);
        }
        // The userId field is what fills activity_type, so the actType argument of every loader
        // below is matched against this value.
        if (value.userId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.userId);
        }
        // Each field goes to the column of its name (sleepMinutes to total_sleep, avgHeartRate to
        // resting_heart_rate); averageSpeed, restingMinutes and activeCalories, which have no
        // column of their own, fill target, un_sleep and active_time. The readers below map back
        // the same way.
        stmt.bindLong(5, value.steps);
        // target is bound as a double from averageSpeed, while most other numeric columns take
        // longs; the readers use getDouble for it in turn.
        stmt.bindDouble(6, value.averageSpeed);
        stmt.bindLong(7, value.calories);
        stmt.bindDouble(8, value.distance);
        stmt.bindLong(9, value.sleepMinutes);
        stmt.bindLong(10, value.deepSleepMinutes);
        stmt.bindLong(11, value.lightSleepMinutes);
        stmt.bindLong(12, value.awakeMinutes);
        stmt.bindLong(13, value.restingMinutes);
        stmt.bindLong(14, value.activeCalories);
        stmt.bindLong(15, value.maxHeartRate);
        stmt.bindLong(16, value.minHeartRate);
        stmt.bindLong(17, value.avgHeartRate);
      }
    };
  }

  @Override
  public LiveData<List<EntityDailyData>> loadDailyDataList(String actType, String deviceAddr) {
    // date(date) reduces each stored value to its YYYY-MM-DD day form before the DESC sort, so the
    // newest day comes first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_dailydata WHERE activity_type=? AND mac_address=? ORDER BY date(date) DESC ", 2);
    int _argIndex = 1;
    // A null argument binds SQL NULL, and a comparison such as activity_type=NULL is never true,
    // so a null actType or deviceAddr gives an empty list rather than matching every row.
    if (actType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actType);
    }
    _argIndex = 2;
    if (deviceAddr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceAddr);
    }
    // The returned LiveData computes lazily: compute() runs when the LiveData becomes active and
    // again after each invalidation, and each time it re-runs this same bound statement.
    return new ComputableLiveData<List<EntityDailyData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EntityDailyData> compute() {
        // The observer is created on the first compute only and kept in this field.
        // addWeakObserver holds it weakly, so this reference is what keeps it alive for as long as
        // the LiveData source lives.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_dailydata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to tbl_dailydata, such as insertDailyData, marks the value stale, so the
              // next compute re-reads the table.
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is closed in finally even when a column lookup or conversion below throws.
        final Cursor _cursor = database.query(_statement);
        try {
          // Column positions are looked up once per compute, before the loop.
          // getColumnIndexOrThrow throws if the result lacks any of these names, which fails the
          // whole load.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("mac_address");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("activity_type");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfTarget = _cursor.getColumnIndexOrThrow("target");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfTotalSleep = _cursor.getColumnIndexOrThrow("total_sleep");
          final int _cursorIndexOfDeepSleep = _cursor.getColumnIndexOrThrow("deep_sleep");
          final int _cursorIndexOfLightSleep = _cursor.getColumnIndexOrThrow("light_sleep");
          final int _cursorIndexOfAwake = _cursor.getColumnIndexOrThrow("awake");
          final int _cursorIndexOfUnSleep = _cursor.getColumnIndexOrThrow("un_sleep");
          final int _cursorIndexOfActiveTime = _cursor.getColumnIndexOrThrow("active_time");
          final int _cursorIndexOfMaxHeartRate = _cursor.getColumnIndexOrThrow("max_heart_rate");
          final int _cursorIndexOfMinHeartRate = _cursor.getColumnIndexOrThrow("min_heart_rate");
          final int _cursorIndexOfRestingHeartRate = _cursor.getColumnIndexOrThrow("resting_heart_rate");
          // Sized to the row count so the list need not grow; no matching rows give an empty list,
          // never null.
          final List<EntityDailyData> _result = new ArrayList<EntityDailyData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityDailyData _item;
            _item = new EntityDailyData();
            // The id comes back through setPrimaryKey. The remaining fields mirror the mapping
            // used in bind().
            _item.setPrimaryKey(_cursor.getString(_cursorIndexOfId));
            _item.date = _cursor.getString(_cursorIndexOfDate);
            _item.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.steps = _cursor.getInt(_cursorIndexOfSteps);
            _item.calories = _cursor.getInt(_cursorIndexOfCalories);
            _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
            _item.averageSpeed = _cursor.getDouble(_cursorIndexOfTarget);
            _item.activeCalories = _cursor.getInt(_cursorIndexOfActiveTime);
            _item.restingMinutes = _cursor.getInt(_cursorIndexOfUnSleep);
            _item.sleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleep);
            _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleep);
            _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleep);
            _item.awakeMinutes = _cursor.getInt(_cursorIndexOfAwake);
            _item.maxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            _item.minHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            _item.avgHeartRate = _cursor.getInt(_cursorIndexOfRestingHeartRate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Gives the statement back to the RoomSQLiteQuery pool only when this source is collected,
        // because every recompute until then reuses the bound statement.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<EntityDailyData> loadDailyData(String actType, String date, String deviceAddress) {
    // date=? compares the stored text exactly, unlike the date() wrappers in the range query, so
    // the argument must be written in the same form as the stored value.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_dailydata WHERE activity_type=? AND date=? AND mac_address=?", 3);
    int _argIndex = 1;
    if (actType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actType);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 3;
    if (deviceAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceAddress);
    }
    return new ComputableLiveData<EntityDailyData>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected EntityDailyData compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_dailydata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("mac_address");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("activity_type");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfTarget = _cursor.getColumnIndexOrThrow("target");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfTotalSleep = _cursor.getColumnIndexOrThrow("total_sleep");
          final int _cursorIndexOfDeepSleep = _cursor.getColumnIndexOrThrow("deep_sleep");
          final int _cursorIndexOfLightSleep = _cursor.getColumnIndexOrThrow("light_sleep");
          final int _cursorIndexOfAwake = _cursor.getColumnIndexOrThrow("awake");
          final int _cursorIndexOfUnSleep = _cursor.getColumnIndexOrThrow("un_sleep");
          final int _cursorIndexOfActiveTime = _cursor.getColumnIndexOrThrow("active_time");
          final int _cursorIndexOfMaxHeartRate = _cursor.getColumnIndexOrThrow("max_heart_rate");
          final int _cursorIndexOfMinHeartRate = _cursor.getColumnIndexOrThrow("min_heart_rate");
          final int _cursorIndexOfRestingHeartRate = _cursor.getColumnIndexOrThrow("resting_heart_rate");
          final EntityDailyData _result;
          // Only the first matching row is read. If several rows share activity type, date and
          // device, which one comes back depends on SQLite's scan order.
          if(_cursor.moveToFirst()) {
            _result = new EntityDailyData();
            _result.setPrimaryKey(_cursor.getString(_cursorIndexOfId));
            _result.date = _cursor.getString(_cursorIndexOfDate);
            _result.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            _result.userId = _cursor.getString(_cursorIndexOfUserId);
            _result.steps = _cursor.getInt(_cursorIndexOfSteps);
            _result.calories = _cursor.getInt(_cursorIndexOfCalories);
            _result.distance = _cursor.getDouble(_cursorIndexOfDistance);
            _result.averageSpeed = _cursor.getDouble(_cursorIndexOfTarget);
            _result.activeCalories = _cursor.getInt(_cursorIndexOfActiveTime);
            _result.restingMinutes = _cursor.getInt(_cursorIndexOfUnSleep);
            _result.sleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleep);
            _result.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleep);
            _result.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleep);
            _result.awakeMinutes = _cursor.getInt(_cursorIndexOfAwake);
            _result.maxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            _result.minHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            _result.avgHeartRate = _cursor.getInt(_cursorIndexOfRestingHeartRate);
          } else {
            // No match, or any null argument, emits null as the LiveData value, which observers
            // must handle.
            _result = null;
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

  @Override
  public void insertDailyData(EntityDailyData EntityDailyData) {
    // The insert runs in its own transaction; if insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back.
    database.beginTransaction();
    try {
      __insertionAdapterOfEntityDailyData.insert(EntityDailyData);
      database.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, and it commits only when the transaction was marked
      // successful just above.
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<MonthlyData>> loadMonthlyData(String actType, String mAddress) {
    // Groups rows by the zero-padded month text and the four-digit year and sums each measure. For
    // example, three rows in month 03 of one year with 4000, 5000 and 6000 steps become one row
    // with steps 15000. activity_type needs no aggregate because the WHERE clause fixes it to one
    // value. target, active_time and the heart-rate columns are not selected. There is no ORDER
    // BY, so groups come back in whatever order SQLite produces.
    final String _sql = "SELECT strftime('%m',date) as month,strftime('%Y',date) as year, SUM(steps) as steps,SUM(calories) as calories, SUM(distance) as distance, activity_type as activityType, SUM(total_sleep) as total_sleep, SUM(deep_sleep) as deep_sleep, SUM(light_sleep) as light_sleep, SUM(awake) as awake, SUM(un_sleep) as un_sleep FROM tbl_dailydata WHERE mac_address=? AND activity_type=? GROUP BY month,year";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // mac_address is bound first and actType second, matching the placeholders in the SQL, which
    // is the reverse of the method's parameter order.
    int _argIndex = 1;
    if (mAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mAddress);
    }
    _argIndex = 2;
    if (actType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actType);
    }
    return new ComputableLiveData<List<MonthlyData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<MonthlyData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_dailydata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // These names are the aliases given in the SELECT, not table columns, so renaming an
          // alias in the SQL requires the same change here.
          final int _cursorIndexOfMonth = _cursor.getColumnIndexOrThrow("month");
          final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfActivityType = _cursor.getColumnIndexOrThrow("activityType");
          final int _cursorIndexOfTotalSleep = _cursor.getColumnIndexOrThrow("total_sleep");
          final int _cursorIndexOfDeepSleep = _cursor.getColumnIndexOrThrow("deep_sleep");
          final int _cursorIndexOfLightSleep = _cursor.getColumnIndexOrThrow("light_sleep");
          final int _cursorIndexOfAwake = _cursor.getColumnIndexOrThrow("awake");
          final int _cursorIndexOfUnSleep = _cursor.getColumnIndexOrThrow("un_sleep");
          final List<MonthlyData> _result = new ArrayList<MonthlyData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final MonthlyData _item;
            _item = new MonthlyData();
            // month and year stay text as strftime returns them, so month reads as "03" rather
            // than 3.
            _item.month= _cursor.getString(_cursorIndexOfMonth);
            _item.year= _cursor.getString(_cursorIndexOfYear);
            _item.steps= _cursor.getInt(_cursorIndexOfSteps);
            // calories is read as a double, although each daily value is stored with bindLong; a
            // summed 1200 arrives as 1200.0.
            _item.calories= _cursor.getDouble(_cursorIndexOfCalories);
            _item.distance= _cursor.getDouble(_cursorIndexOfDistance);
            _item.setActivityType(_cursor.getString(_cursorIndexOfActivityType));
            _item.totalSleep= (_cursor.getInt(_cursorIndexOfTotalSleep));
            _item.deepSleep= (_cursor.getInt(_cursorIndexOfDeepSleep));
            _item.lightSleep= (_cursor.getInt(_cursorIndexOfLightSleep));
            _item.awake= (_cursor.getInt(_cursorIndexOfAwake));
            _item.unSleep= (_cursor.getInt(_cursorIndexOfUnSleep));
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

  @Override
  public LiveData<List<EntityDailyData>> loadDailyDataRange(String actType, String fromDate, String deviceAddr) {
    // The lower bound is inclusive, and both sides are reduced to day form, so a row on fromDate
    // itself is included. There is no upper bound and no ORDER BY, so callers that need order must
    // sort.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM tbl_dailydata WHERE date(date)>=date(?) AND activity_type=? AND mac_address=?", 3);
    // fromDate fills the first placeholder because date(?) comes first in the WHERE clause, ahead
    // of the parameter order of the method.
    int _argIndex = 1;
    if (fromDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fromDate);
    }
    _argIndex = 2;
    if (actType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actType);
    }
    _argIndex = 3;
    if (deviceAddr == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceAddr);
    }
    return new ComputableLiveData<List<EntityDailyData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<EntityDailyData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_dailydata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
          final int _cursorIndexOfDeviceAddress = _cursor.getColumnIndexOrThrow("mac_address");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("activity_type");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfTarget = _cursor.getColumnIndexOrThrow("target");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfTotalSleep = _cursor.getColumnIndexOrThrow("total_sleep");
          final int _cursorIndexOfDeepSleep = _cursor.getColumnIndexOrThrow("deep_sleep");
          final int _cursorIndexOfLightSleep = _cursor.getColumnIndexOrThrow("light_sleep");
          final int _cursorIndexOfAwake = _cursor.getColumnIndexOrThrow("awake");
          final int _cursorIndexOfUnSleep = _cursor.getColumnIndexOrThrow("un_sleep");
          final int _cursorIndexOfActiveTime = _cursor.getColumnIndexOrThrow("active_time");
          final int _cursorIndexOfMaxHeartRate = _cursor.getColumnIndexOrThrow("max_heart_rate");
          final int _cursorIndexOfMinHeartRate = _cursor.getColumnIndexOrThrow("min_heart_rate");
          final int _cursorIndexOfRestingHeartRate = _cursor.getColumnIndexOrThrow("resting_heart_rate");
          // An empty list means no row for this device and activity type on or after fromDate, or
          // a null argument.
          final List<EntityDailyData> _result = new ArrayList<EntityDailyData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EntityDailyData _item;
            _item = new EntityDailyData();
            _item.setPrimaryKey(_cursor.getString(_cursorIndexOfId));
            _item.date = _cursor.getString(_cursorIndexOfDate);
            _item.deviceAddress = _cursor.getString(_cursorIndexOfDeviceAddress);
            _item.userId = _cursor.getString(_cursorIndexOfUserId);
            _item.steps = _cursor.getInt(_cursorIndexOfSteps);
            _item.calories = _cursor.getInt(_cursorIndexOfCalories);
            _item.distance = _cursor.getDouble(_cursorIndexOfDistance);
            _item.averageSpeed = _cursor.getDouble(_cursorIndexOfTarget);
            _item.activeCalories = _cursor.getInt(_cursorIndexOfActiveTime);
            _item.restingMinutes = _cursor.getInt(_cursorIndexOfUnSleep);
            _item.sleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleep);
            _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleep);
            _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleep);
            _item.awakeMinutes = _cursor.getInt(_cursorIndexOfAwake);
            _item.maxHeartRate = _cursor.getInt(_cursorIndexOfMaxHeartRate);
            _item.minHeartRate = _cursor.getInt(_cursorIndexOfMinHeartRate);
            _item.avgHeartRate = _cursor.getInt(_cursorIndexOfRestingHeartRate);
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

  /**
   * Each date is moved to the Thursday of its Monday-to-Sunday week: back three days, then forward
   * to the next Thursday, or kept as is if it already is one. A Monday becomes the Thursday after
   * it, and a Sunday the Thursday before it. If that Thursday is day 10 of its year, (10 - 1) / 7
   * + 1 gives week 2 under integer division; days 1 to 7 give week 1. A late-December Monday whose
   * Thursday lies in the next year counts as week 1 of that year.
   */
  @Override
  public LiveData<List<WeeklyData>> loadWeeklyData(String actType, String mAddress) {
    // Sums the daily rows per week of the year, the week being taken from its Thursday
    final String _sql = "SELECT (strftime('%j',date(date, '-3 days', 'weekday 4')) -1)/7 + 1 as weekOfTheYear, strftime('%Y', date(date, '-3 days', 'weekday 4')) as year, SUM(steps) as steps,SUM(calories) as calories, SUM(distance) as distance, activity_type as activityType, SUM(total_sleep) as total_sleep, SUM(deep_sleep) as deep_sleep, SUM(light_sleep) as light_sleep, SUM(awake) as awake, SUM(un_sleep) as un_sleep  FROM tbl_dailydata WHERE mac_address=? AND activity_type=? GROUP BY weekOfTheYear, year";
    // The year column is taken from the same Thursday as weekOfTheYear, so both always name the
    // same week.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // As in the monthly query, mac_address is bound before actType to follow the placeholders.
    int _argIndex = 1;
    if (mAddress == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mAddress);
    }
    _argIndex = 2;
    if (actType == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, actType);
    }
    return new ComputableLiveData<List<WeeklyData>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<WeeklyData> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("tbl_dailydata") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          database.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = database.query(_statement);
        try {
          // weekOfTheYear and year are aliases computed in the SELECT, so they must keep these
          // exact names for the lookups to succeed.
          final int _cursorIndexOfWeekOfTheYear = _cursor.getColumnIndexOrThrow("weekOfTheYear");
          final int _cursorIndexOfYear = _cursor.getColumnIndexOrThrow("year");
          final int _cursorIndexOfSteps = _cursor.getColumnIndexOrThrow("steps");
          final int _cursorIndexOfCalories = _cursor.getColumnIndexOrThrow("calories");
          final int _cursorIndexOfDistance = _cursor.getColumnIndexOrThrow("distance");
          final int _cursorIndexOfActivityType = _cursor.getColumnIndexOrThrow("activityType");
          final int _cursorIndexOfTotalSleep = _cursor.getColumnIndexOrThrow("total_sleep");
          final int _cursorIndexOfDeepSleep = _cursor.getColumnIndexOrThrow("deep_sleep");
          final int _cursorIndexOfLightSleep = _cursor.getColumnIndexOrThrow("light_sleep");
          final int _cursorIndexOfAwake = _cursor.getColumnIndexOrThrow("awake");
          final int _cursorIndexOfUnSleep = _cursor.getColumnIndexOrThrow("un_sleep");

          final List<WeeklyData> _result = new ArrayList<WeeklyData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeeklyData _item;
            _item = new WeeklyData();
            // weekOfTheYear comes out of SQL arithmetic as a number, so it is read with getInt,
            // while year stays the four-digit text from strftime.
            _item.weekOfTheYear= _cursor.getInt(_cursorIndexOfWeekOfTheYear);
            _item.year= _cursor.getString(_cursorIndexOfYear);
            _item.steps= _cursor.getInt(_cursorIndexOfSteps);
            // As in the monthly reader, the integer sum of calories is widened to a double by
            // getDouble.
            _item.calories= _cursor.getDouble(_cursorIndexOfCalories);
            _item.distance= _cursor.getDouble(_cursorIndexOfDistance);
            _item.activityType = _cursor.getString(_cursorIndexOfActivityType);
            _item.totalSleep = _cursor.getInt(_cursorIndexOfTotalSleep);
            _item.deepSleep = _cursor.getInt(_cursorIndexOfDeepSleep);
            _item.lightSleep = _cursor.getInt(_cursorIndexOfLightSleep);
            _item.awake = _cursor.getInt(_cursorIndexOfAwake);
            _item.unSleep = _cursor.getInt(_cursorIndexOfUnSleep);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Releases the pooled statement when this weekly source is collected, as the other loaders
        // do.
        _statement.release();
      }
    }.getLiveData();
  }
}
