/*
 * Implements DAODeviceList directly on RoomDatabase. loadDeviceInfo binds the MAC address, reads
 * the first matching row synchronously, and returns it or null. insertDeviceInfo writes through an
 * EntityInsertionAdapter inside a transaction. The database field is shared with the LiveData
 * holders in this package.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;

public class DAODeviceList_Impl implements DAODeviceList {
  final RoomDatabase database;
  
  private final EntityInsertionAdapter insertionAdapter;
  
  public DAODeviceList_Impl(RoomDatabase roomDatabase) {
    this.database = roomDatabase;
    this.insertionAdapter = new EntityInsertionAdapter<EntityDeviceInfo>(roomDatabase) {
        @Override
        public String createQuery() {
          // OR REPLACE overwrites a row that collides on a key or unique constraint instead of
          // failing.
          return "INSERT OR REPLACE INTO `tbl_device_list`(`mac_address`,`last_connected_time`,`device_name`) VALUES (?,?,?)";
        }
        
        // Indexes 1 to 3 follow the column order of the INSERT; null strings use bindNull, while
        // connectedTime is always bound as a long.
        @Override
        public void bind(SupportSQLiteStatement statement, EntityDeviceInfo entity) {
          if (entity.deviceAddress == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.deviceAddress);
          } 
          statement.bindLong(2, entity.connectedTime);
          if (entity.deviceName == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.deviceName);
          } 
        }
      };
  }
  
  @Override
  public EntityDeviceInfo loadDeviceInfo(String macAddress) {
    // The count 1 sizes the pooled query's argument slots to match its one placeholder.
    RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire("SELECT * FROM tbl_device_list WHERE mac_address=?", 1);
    if (macAddress == null) {
      roomSQLiteQuery.bindNull(1);
    } else {
      roomSQLiteQuery.bindString(1, macAddress);
    } 
    Cursor cursor = this.database.query(roomSQLiteQuery);
    try {
      int macAddressIndex = cursor.getColumnIndexOrThrow("mac_address");
      int connectedTimeIndex = cursor.getColumnIndexOrThrow("last_connected_time");
      int deviceNameIndex = cursor.getColumnIndexOrThrow("device_name");
      // Only the first match is read; with no match the method returns null.
      if (cursor.moveToFirst()) {
        EntityDeviceInfo entityDeviceInfo = new EntityDeviceInfo();
        entityDeviceInfo.deviceAddress = cursor.getString(macAddressIndex);
        entityDeviceInfo.connectedTime = cursor.getLong(connectedTimeIndex);
        entityDeviceInfo.deviceName = cursor.getString(deviceNameIndex);
        return entityDeviceInfo;
      } 
      return null;
    } finally {
      cursor.close();
      // Released after the cursor closes, on exceptions too, so the pooled query can be reused.
      roomSQLiteQuery.release();
    } 
  }
  
  @Override
  public void insertDeviceInfo(EntityDeviceInfo entityDeviceInfo) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(entityDeviceInfo);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    } 
  }
}
