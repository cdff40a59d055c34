/*
 * Provides a live, self-refreshing list of rows from tbl_device_last_data_sync_time, built on
 * ComputableLiveData. Each compute runs the held query against the owning DAO's database and maps
 * every cursor row to an entity. An invalidation observer on that table triggers a recompute after
 * writes. The query object is released only when this holder is finalized, because every recompute
 * reuses it.
 */
package com.renvaria.sdk.ble.database.doa;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.renvaria.sdk.ble.database.entities.EntityDeviceLastDataSyncTime;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class DAODeviceLastDataSync_Impl$2 extends ComputableLiveData<List<EntityDeviceLastDataSyncTime>> {
  DAODeviceLastDataSync_Impl dao;
  
  RoomSQLiteQuery query;
  
  private InvalidationTracker.Observer observer;
  
  DAODeviceLastDataSync_Impl$2(DAODeviceLastDataSync_Impl dao, RoomSQLiteQuery query) {
    this.query = query;
    this.dao = dao;
  }
  
  @Override
  protected List<EntityDeviceLastDataSyncTime> compute() {
    // The observer is registered once, on the first compute, so repeated recomputes do not stack
    // observers.
    if (this.observer == null) {
      this.observer = new InvalidationTracker.Observer("tbl_device_last_data_sync_time") {
          @Override
          public void onInvalidated(@NonNull Set<String> tables) {
            DAODeviceLastDataSync_Impl$2.this.invalidate();
          }
        };
      // Registered weakly, so the tracker alone does not keep this LiveData alive; the field keeps
      // the observer reachable for as long as this object is.
      this.dao.database.getInvalidationTracker().addWeakObserver(this.observer);
    } 
    Cursor cursor = this.dao.database.query(this.query);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // instead of yielding partial data.
      int macAddressIndex = cursor.getColumnIndexOrThrow("mac_address");
      int dataTypeIndex = cursor.getColumnIndexOrThrow("activity_type");
      int lastSyncTimeIndex = cursor.getColumnIndexOrThrow("last_sync_time");
      ArrayList<EntityDeviceLastDataSyncTime> arrayList = new ArrayList<>(cursor.getCount());
      while (cursor.moveToNext()) {
        EntityDeviceLastDataSyncTime entityDeviceLastDataSyncTime = new EntityDeviceLastDataSyncTime();
        entityDeviceLastDataSyncTime.deviceAddress = cursor.getString(macAddressIndex);
        entityDeviceLastDataSyncTime.dataType = cursor.getString(dataTypeIndex);
        entityDeviceLastDataSyncTime.lastSyncTime = cursor.getLong(lastSyncTimeIndex);
        arrayList.add(entityDeviceLastDataSyncTime);
      } 
      // An empty result yields an empty list, not null.
      return arrayList;
    } finally {
      cursor.close();
    } 
  }
  
  @Override
  protected void finalize() {
    this.query.release();
  }
}
