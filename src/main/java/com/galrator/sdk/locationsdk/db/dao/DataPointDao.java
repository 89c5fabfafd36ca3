package com.galrator.sdk.locationsdk.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.galrator.sdk.locationsdk.db.entity.DataPoint;

import java.util.List;

/** The data points waiting to be uploaded. */
@Dao
public interface DataPointDao {
    @Insert
    long insert(DataPoint dataPoint);

    @Query("SELECT * FROM datapoints ORDER BY id LIMIT :limit")
    List<DataPoint> getDataPoints(int limit);

    @Query("DELETE FROM datapoints WHERE id IN (:ids)")
    void delete(List<Integer> ids);
}
