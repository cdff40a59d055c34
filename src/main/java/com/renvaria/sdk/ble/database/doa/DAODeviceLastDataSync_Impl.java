/*
 * Implements DAODeviceLastDataSync directly against RoomDatabase. It binds parameters itself,
 * reads cursors column by column, and runs inserts inside a transaction. Reads are synchronous and
 * return one entity or null, while writes go through an EntityInsertionAdapter whose SQL replaces
 * a conflicting row.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;

public class DAODeviceLastDataSync_Impl implements DAODeviceLastDataSync {
  /**
   * Package-private so the LiveData holder in this package can reach the database through the DAO.
   */
  final RoomDatabase database;
  
  private final EntityInsertionAdapter insertionAdapter;
  
  public DAODeviceLastDataSync_Impl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<EntityDeviceLastDataSyncTime>(roomDatabase) {
        @Override
        public String createQuery() {
          // OR REPLACE makes an insert that collides on a key or unique constraint overwrite that
          // row instead of failing.
          return "INSERT OR REPLACE INTO `tbl_device_last_data_sync_time`(`mac_address`,`activity_type`,`last_sync_time`) VALUES (?,?,?)";
        }
        
        // Placeholders are 1-based and follow the column order of the INSERT above; null strings
        // go through bindNull rather than bindString.
        @Override
        public void bind(SupportSQLiteStatement statement, EntityDeviceLastDataSyncTime entity) {
          if (entity.deviceAddress == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.deviceAddress);
          } 
          if (entity.dataType == null) {
            statement.bindNull(2);
          } else {
            statement.bindString(2, entity.dataType);
          } 
          // The sync time is bound unconditionally with bindLong.
          statement.bindLong(3, entity.lastSyncTime);
        }
      };
  }
  
  @Override
  public EntityDeviceLastDataSyncTime loadLastSyncTime(String macAddress, String dataType) {
    // The second argument (2) is the placeholder count, so the pooled query has room for both
    // bound arguments.
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM tbl_device_last_data_sync_time WHERE mac_address=? AND activity_type=?", 2);
    if (macAddress == null) {
      roomSQLiteQuery.bindNull(1);
    } else {
      roomSQLiteQuery.bindString(1, macAddress);
    } 
    if (dataType == null) {
      roomSQLiteQuery.bindNull(2);
    } else {
      roomSQLiteQuery.bindString(2, dataType);
    } 
    Cursor cursor = this.database.query(roomSQLiteQuery);
    try {
      int macAddressIndex = cursor.getColumnIndexOrThrow("mac_address");
      int dataTypeIndex = cursor.getColumnIndexOrThrow("activity_type");
      int lastSyncTimeIndex = cursor.getColumnIndexOrThrow("last_sync_time");
      // Only the first row is read; further matches are ignored, and no match returns null.
      if (cursor.moveToFirst()) {
        EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime = new EntityDeviceLastDataSyncTime();
        entityDeviceLastDataSyncTime.deviceAddress = cursor.getString(macAddressIndex);
        entityDeviceLastDataSyncTime.dataType = cursor.getString(dataTypeIndex);
        entityDeviceLastDataSyncTime.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
        return entityDeviceLastDataSyncTime;
      } 
      return null;
    } finally {
      cursor.close();
      // The query goes back to Room's pool only after the cursor is closed, on both the return and
      // the exception paths.
      roomSQLiteQuery.release();
    } 
  }
  
  /**
   * If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write back.
   */
  @Override
  public void insertLastSyncTime(EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime) {
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(entityDeviceLastDataSyncTime);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    } 
  }
}
