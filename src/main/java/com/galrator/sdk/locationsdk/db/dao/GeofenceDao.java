package com.galrator.sdk.locationsdk.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.galrator.sdk.locationsdk.db.entity.Geofence;

import java.util.List;

/** The geofences planned around the nearby points of interest. */
@Dao
public interface GeofenceDao {
    /** Stores the planned geofences (the name is the one its caller uses). */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void getGeofences(List<Geofence> geofences);

    @Query("SELECT * FROM geofence")
    List<Geofence> getAll();

    @Query("DELETE FROM geofence")
    void deleteAll();
}
