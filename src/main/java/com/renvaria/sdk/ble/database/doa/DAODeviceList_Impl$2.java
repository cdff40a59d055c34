/*
 * Provides a live list of every row the held query reads from tbl_device_list, recomputed whenever
 * that table is invalidated. compute registers a weak invalidation observer once, then maps each
 * cursor row to an EntityDeviceInfo. The pooled query is released only in finalize, because every
 * recompute reuses it.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renvaria.sdk.ble.database.entities.EntityDeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DAODeviceList_Impl$2 extends ComputableLiveData<List<EntityDeviceInfo>> {
  DAODeviceList_Impl dao;
  
  RoomSQLiteQuery query;
  
  private InvalidationTracker.Observer observer;
  
  DAODeviceList_Impl$2(DAODeviceList_Impl dao, RoomSQLiteQuery query) {
    this.query = query;
    this.dao = dao;
  }
  
  @Override
  protected List<EntityDeviceInfo> compute() {
    // Registration happens lazily on the first compute only, so later recomputes don't add
    // duplicate observers.
    if (this.observer == null) {
      this.observer = new InvalidationTracker.Observer("tbl_device_list") {
          @Override
          public void onInvalidated(@NonNull Set<String> tables) {
            DAODeviceList_Impl$2.this.invalidate();
          }
        };
      this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
    } 
    // Runs on each recompute; an empty result gives an empty list, not null.
    Cursor cursor = this.dao.database.query(this.query);
    try {
      int macAddressIndex = cursor.getColumnIndexOrThrow("mac_address");
      int connectedTimeIndex = cursor.getColumnIndexOrThrow("last_connected_time");
      int deviceNameIndex = cursor.getColumnIndexOrThrow("device_name");
      ArrayList<EntityDeviceInfo> arrayList = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        EntityDeviceInfo entityDeviceInfo = new EntityDeviceInfo();
        entityDeviceInfo.deviceAddress = cursor.getString(macAddressIndex);
        entityDeviceInfo.connectedTime = cursor.getLong(connectedTimeIndex);
        entityDeviceInfo.deviceName = cursor.getString(deviceNameIndex);
        arrayList.add(entityDeviceInfo);
      } 
      return arrayList;
    } finally {
      cursor.close();
    } 
  }
  
  /**
   * Release happens here rather than after each query, since the same query is rerun on every
   * invalidation.
   */
  @Override
  protected void finalize() {
    this.query.release();
  }
}
