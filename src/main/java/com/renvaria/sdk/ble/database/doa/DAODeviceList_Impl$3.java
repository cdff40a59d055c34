/*
 * Provides a live single-row view of tbl_device_list. Each compute runs the held query and returns
 * the first row as an EntityDeviceInfo, or null when nothing matches. A weak invalidation observer
 * on that table triggers a recompute after writes, and the shared query is released only in
 * finalize.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;

import java.util.Set;

class DAODeviceList_Impl$3 extends ComputableLiveData<EntityDeviceInfo> {
  DAODeviceList_Impl dao;
  
  RoomSQLiteQuery query;
  
  private InvalidationTracker.Observer observer;
  
  DAODeviceList_Impl$3(DAODeviceList_Impl dao, RoomSQLiteQuery query) {
    this.query = query;
    this.dao = dao;
  }
  
  @Override
  protected EntityDeviceInfo compute() {
    // Registered on the first compute only; the field keeps the weakly held observer reachable.
    if (this.observer == null) {
      this.observer = new InvalidationTracker.Observer("tbl_device_list") {
          @Override
          public void onInvalidated(@NonNull Set<String> tables) {
            DAODeviceList_Impl$3.this.invalidate();
          }
        };
      this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
    } 
    Cursor cursor = this.dao.database.query(this.query);
    try {
      int macAddressIndex = cursor.getColumnIndexOrThrow("mac_address");
      int connectedTimeIndex = cursor.getColumnIndexOrThrow("last_connected_time");
      int deviceNameIndex = cursor.getColumnIndexOrThrow("device_name");
      // Extra matching rows are ignored, and with no match the LiveData value becomes null.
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
    } 
  }
  
  /**
   * Releasing in finalize ties the pooled query's lifetime to this holder, since recomputes reuse
   * it.
   */
  @Override
  protected void finalize() {
    this.query.release();
  }
}
