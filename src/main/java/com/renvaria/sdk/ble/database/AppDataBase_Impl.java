/*
 * Implements AppDataBase on SQLite: it creates, drops, empties and checks the four tables, and
 * lazily makes one DAO per table. createOpenHelper builds a RoomOpenHelper around a delegate and
 * hands it to the open-helper factory from Room's configuration. On a new file the delegate
 * creates all tables and then forwards onCreate; after a migration it compares each table's shape
 * with the expected one; on every open it stores the database and starts invalidation tracking
 * before calling back. The DAO getters pass this instance to each DAO and cache the result in a
 * volatile field.
 */
package com.renvaria.sdk.ble.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.renvaria.sdk.ble.database.doa.DAODailyData;
import com.renvaria.sdk.ble.database.doa.DAODailyData_Impl;
import com.renvaria.sdk.ble.database.doa.DAODeviceLastDataSync;
import com.renvaria.sdk.ble.database.doa.DAODeviceLastDataSync_Impl;
import com.renvaria.sdk.ble.database.doa.DAODeviceList;
import com.renvaria.sdk.ble.database.doa.DAODeviceList_Impl;
import com.renvaria.sdk.ble.database.doa.DAOHourlydata;
import com.renvaria.sdk.ble.database.doa.DAOHourlydata_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room.databaseBuilder in AppDataBase.getInstance finds this class by the abstract class name plus
 * the _Impl suffix, so both names and the package must stay aligned.
 */
public class AppDataBase_Impl extends AppDataBase {
  /**
   * Volatile lets the unlocked read in each getter see a DAO that another thread published under
   * the lock; the field is null until that getter's first call, then fixed for the life of this
   * instance.
   */
  private volatile DAODailyData _dAODailyData;

  private volatile DAOHourlydata _dAOHourlydata;

  private volatile DAODeviceList _dAODeviceList;

  private volatile DAODeviceLastDataSync _dAODeviceLastDataSync;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to the delegate is the schema version and must equal version = 2 on AppDataBase.
    // Of the two strings closing this call, the first is the same one createAllTables writes to
    // room_master_table; RoomOpenHelper compares the stored value with it on open, so any schema
    // edit needs both updated together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tbl_dailydata`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_hourlydata`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_device_list`");
        _db.execSQL("DROP TABLE IF EXISTS `tbl_device_last_data_sync_time`");
      }

      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by id alone; mac_address, activity_type and date are ordinary nullable
        // columns with no index, so nothing at the SQL level stops two rows from sharing all
        // three.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_dailydata` (`id` TEXT NOT NULL, `date` TEXT, `mac_address` TEXT, `activity_type` TEXT, `steps` INTEGER NOT NULL, `target` INTEGER NOT NULL, `calories` REAL NOT NULL, `distance` REAL NOT NULL, `total_sleep` INTEGER NOT NULL, `deep_sleep` INTEGER NOT NULL, `light_sleep` INTEGER NOT NULL, `awake` INTEGER NOT NULL, `un_sleep` INTEGER NOT NULL, `active_time` INTEGER NOT NULL, `max_heart_rate` INTEGER NOT NULL, `min_heart_rate` INTEGER NOT NULL, `resting_heart_rate` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Each hourly row adds a NOT NULL INTEGER timestamp and nullable TEXT start_hour, end_hour
        // and minute_info to the per-hour measures; id is again the only key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_hourlydata` (`id` TEXT NOT NULL, `date` TEXT, `timestamp` INTEGER NOT NULL, `mac_address` TEXT, `activity_type` TEXT, `start_hour` TEXT, `end_hour` TEXT, `steps_hour` INTEGER NOT NULL, `calories_hour` REAL NOT NULL, `distance_hour` REAL NOT NULL, `total_sleep_hour` INTEGER NOT NULL, `deep_sleep_hour` INTEGER NOT NULL, `light_sleep_hour` INTEGER NOT NULL, `awake_hour` INTEGER NOT NULL, `unsleep_hour` INTEGER NOT NULL, `max_heart_rate` INTEGER NOT NULL, `min_heart_rate` INTEGER NOT NULL, `minute_info` TEXT, PRIMARY KEY(`id`))");
        // One row per device, keyed by mac_address; InsertDataAcyncTask looks a device up here
        // before it writes that device's daily or hourly rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_device_list` (`mac_address` TEXT NOT NULL, `last_connected_time` INTEGER NOT NULL, `device_name` TEXT, PRIMARY KEY(`mac_address`))");
        // Keyed by mac_address alone, so each device has at most one row here; activity_type is
        // stored but is not part of the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tbl_device_last_data_sync_time` (`mac_address` TEXT NOT NULL, `activity_type` TEXT, `last_sync_time` INTEGER NOT NULL, PRIMARY KEY(`mac_address`))");
        // Room's bookkeeping table. The hash inserted next is the first string passed to
        // RoomOpenHelper above, and INSERT OR REPLACE keeps a single row under the fixed id.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7ffc8296646ac2ca38a04e1e53995947\")");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the opened handle on the RoomDatabase so later queries and transactions run
        // against it; this happens on every open, not only on creation.
        AppDataBase_Impl.this.mDatabase = _db;
        // Starts the tracker that watches the four tables named in createInvalidationTracker, so
        // LiveData queries refresh after writes.
        AppDataBase_Impl.this.internalInitInvalidationTracker(_db);
        // mCallbacks may be null; AppDataBase.getInstance registers no callbacks, so with that
        // builder the loop has nothing to call.
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (AppDataBase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDataBase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDataBase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The initial capacity 17 equals the number of columns put below.
        final HashMap<String, TableInfo.Column> _columnsTbl_dailydata = new HashMap<String, TableInfo.Column>(17);
        // TableInfo.Column takes name, type, not-null flag and primary-key position. Here 1 marks
        // id as the first and only key column and 0 marks non-key columns, matching PRIMARY
        // KEY(`id`) and the NOT NULL clauses in createAllTables.
        _columnsTbl_dailydata.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTbl_dailydata.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTbl_dailydata.put("mac_address", new TableInfo.Column("mac_address", "TEXT", false, 0));
        _columnsTbl_dailydata.put("activity_type", new TableInfo.Column("activity_type", "TEXT", false, 0));
        _columnsTbl_dailydata.put("steps", new TableInfo.Column("steps", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("target", new TableInfo.Column("target", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("calories", new TableInfo.Column("calories", "REAL", true, 0));
        _columnsTbl_dailydata.put("distance", new TableInfo.Column("distance", "REAL", true, 0));
        _columnsTbl_dailydata.put("total_sleep", new TableInfo.Column("total_sleep", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("deep_sleep", new TableInfo.Column("deep_sleep", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("light_sleep", new TableInfo.Column("light_sleep", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("awake", new TableInfo.Column("awake", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("un_sleep", new TableInfo.Column("un_sleep", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("active_time", new TableInfo.Column("active_time", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("max_heart_rate", new TableInfo.Column("max_heart_rate", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("min_heart_rate", new TableInfo.Column("min_heart_rate", "INTEGER", true, 0));
        _columnsTbl_dailydata.put("resting_heart_rate", new TableInfo.Column("resting_heart_rate", "INTEGER", true, 0));
        // Empty sets: none of the four tables is expected to have foreign keys or indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbl_dailydata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbl_dailydata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbl_dailydata = new TableInfo("tbl_dailydata", _columnsTbl_dailydata, _foreignKeysTbl_dailydata, _indicesTbl_dailydata);
        final TableInfo _existingTbl_dailydata = TableInfo.read(_db, "tbl_dailydata");
        // Any difference, such as a changed type or NOT NULL flag, makes equals false and aborts
        // opening the database.
        if (! _infoTbl_dailydata.equals(_existingTbl_dailydata)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_dailydata(com.renvaria.sdk.ble.database.entities.EntityDailyData).\n"
                  + " Expected:\n" + _infoTbl_dailydata + "\n"
                  + " Found:\n" + _existingTbl_dailydata);
        }
        // Capacity 18 matches the hourly column count below.
        final HashMap<String, TableInfo.Column> _columnsTbl_hourlydata = new HashMap<String, TableInfo.Column>(18);
        _columnsTbl_hourlydata.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsTbl_hourlydata.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTbl_hourlydata.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("mac_address", new TableInfo.Column("mac_address", "TEXT", false, 0));
        _columnsTbl_hourlydata.put("activity_type", new TableInfo.Column("activity_type", "TEXT", false, 0));
        _columnsTbl_hourlydata.put("start_hour", new TableInfo.Column("start_hour", "TEXT", false, 0));
        _columnsTbl_hourlydata.put("end_hour", new TableInfo.Column("end_hour", "TEXT", false, 0));
        _columnsTbl_hourlydata.put("steps_hour", new TableInfo.Column("steps_hour", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("calories_hour", new TableInfo.Column("calories_hour", "REAL", true, 0));
        _columnsTbl_hourlydata.put("distance_hour", new TableInfo.Column("distance_hour", "REAL", true, 0));
        _columnsTbl_hourlydata.put("total_sleep_hour", new TableInfo.Column("total_sleep_hour", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("deep_sleep_hour", new TableInfo.Column("deep_sleep_hour", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("light_sleep_hour", new TableInfo.Column("light_sleep_hour", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("awake_hour", new TableInfo.Column("awake_hour", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("unsleep_hour", new TableInfo.Column("unsleep_hour", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("max_heart_rate", new TableInfo.Column("max_heart_rate", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("min_heart_rate", new TableInfo.Column("min_heart_rate", "INTEGER", true, 0));
        _columnsTbl_hourlydata.put("minute_info", new TableInfo.Column("minute_info", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbl_hourlydata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbl_hourlydata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbl_hourlydata = new TableInfo("tbl_hourlydata", _columnsTbl_hourlydata, _foreignKeysTbl_hourlydata, _indicesTbl_hourlydata);
        final TableInfo _existingTbl_hourlydata = TableInfo.read(_db, "tbl_hourlydata");
        if (! _infoTbl_hourlydata.equals(_existingTbl_hourlydata)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_hourlydata(com.renvaria.sdk.ble.database.entities.EntityHourlyData).\n"
                  + " Expected:\n" + _infoTbl_hourlydata + "\n"
                  + " Found:\n" + _existingTbl_hourlydata);
        }
        final HashMap<String, TableInfo.Column> _columnsTbl_device_list = new HashMap<String, TableInfo.Column>(3);
        _columnsTbl_device_list.put("mac_address", new TableInfo.Column("mac_address", "TEXT", true, 1));
        _columnsTbl_device_list.put("last_connected_time", new TableInfo.Column("last_connected_time", "INTEGER", true, 0));
        _columnsTbl_device_list.put("device_name", new TableInfo.Column("device_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbl_device_list = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbl_device_list = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbl_device_list = new TableInfo("tbl_device_list", _columnsTbl_device_list, _foreignKeysTbl_device_list, _indicesTbl_device_list);
        final TableInfo _existingTbl_device_list = TableInfo.read(_db, "tbl_device_list");
        if (! _infoTbl_device_list.equals(_existingTbl_device_list)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_device_list(com.renvaria.sdk.ble.database.entities.EntityDeviceInfo).\n"
                  + " Expected:\n" + _infoTbl_device_list + "\n"
                  + " Found:\n" + _existingTbl_device_list);
        }
        final HashMap<String, TableInfo.Column> _columnsTbl_device_last_data_sync_time = new HashMap<String, TableInfo.Column>(3);
        _columnsTbl_device_last_data_sync_time.put("mac_address", new TableInfo.Column("mac_address", "TEXT", true, 1));
        _columnsTbl_device_last_data_sync_time.put("activity_type", new TableInfo.Column("activity_type", "TEXT", false, 0));
        _columnsTbl_device_last_data_sync_time.put("last_sync_time", new TableInfo.Column("last_sync_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbl_device_last_data_sync_time = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbl_device_last_data_sync_time = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbl_device_last_data_sync_time = new TableInfo("tbl_device_last_data_sync_time", _columnsTbl_device_last_data_sync_time, _foreignKeysTbl_device_last_data_sync_time, _indicesTbl_device_last_data_sync_time);
        final TableInfo _existingTbl_device_last_data_sync_time = TableInfo.read(_db, "tbl_device_last_data_sync_time");
        if (! _infoTbl_device_last_data_sync_time.equals(_existingTbl_device_last_data_sync_time)) {
          throw new IllegalStateException("Migration didn't properly handle tbl_device_last_data_sync_time(com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime).\n"
                  + " Expected:\n" + _infoTbl_device_last_data_sync_time + "\n"
                  + " Found:\n" + _existingTbl_device_last_data_sync_time);
        }
      }
    }, "7ffc8296646ac2ca38a04e1e53995947", "8ee30c8753036c8f519030d540e37b3f");
    // configuration.name is the DB_FILE_NAME that AppDataBase gave the builder, so the helper
    // opens that file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    // AppDataBase sets no factory, so Room's default framework SQLite helper factory creates the
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction: endTransaction in the finally block commits only if
      // setTransactionSuccessful was reached, and otherwise every delete is rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tbl_dailydata`");
      _db.execSQL("DELETE FROM `tbl_hourlydata`");
      _db.execSQL("DELETE FROM `tbl_device_list`");
      _db.execSQL("DELETE FROM `tbl_device_last_data_sync_time`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "tbl_dailydata","tbl_hourlydata","tbl_device_list","tbl_device_last_data_sync_time");
  }

  @Override
  public DAODailyData getDailyDataDao() {
    // Double-checked lazy creation: the unlocked read returns a cached DAO without locking, and
    // the second null check inside synchronized(this) stops two threads from each building one.
    // The other three getters repeat this pattern for their own field.
    if (_dAODailyData != null) {
      return _dAODailyData;
    } else {
      synchronized(this) {
        if(_dAODailyData == null) {
          _dAODailyData = new DAODailyData_Impl(this);
        }
        return _dAODailyData;
      }
    }
  }

  @Override
  public DAOHourlydata getHourlyDataDao() {
    if (_dAOHourlydata != null) {
      return _dAOHourlydata;
    } else {
      synchronized(this) {
        if(_dAOHourlydata == null) {
          _dAOHourlydata = new DAOHourlydata_Impl(this);
        }
        return _dAOHourlydata;
      }
    }
  }

  @Override
  public DAODeviceList getDeviceListDao() {
    if (_dAODeviceList != null) {
      return _dAODeviceList;
    } else {
      synchronized(this) {
        if(_dAODeviceList == null) {
          _dAODeviceList = new DAODeviceList_Impl(this);
        }
        return _dAODeviceList;
      }
    }
  }

  @Override
  public DAODeviceLastDataSync getDeviceLastDataSyncDao() {
    if (_dAODeviceLastDataSync != null) {
      return _dAODeviceLastDataSync;
    } else {
      synchronized(this) {
        if(_dAODeviceLastDataSync == null) {
          _dAODeviceLastDataSync = new DAODeviceLastDataSync_Impl(this);
        }
        return _dAODeviceLastDataSync;
      }
    }
  }
}
