package com.galrator.sdk.locationsdk.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.galrator.sdk.locationsdk.db.entity.trigger.JoinTriggerEntityLocation;
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger;
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerEntity;
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerLocation;

import java.util.List;

/** Triggers from provisioning, with the brands and places they target (TriggerDaoImpl). */
@Dao
public interface TriggerDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTriggers(List<Trigger> triggers);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertActions(List<TriggerEntity> entities);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertLogs(List<TriggerLocation> locations);

    @Query("DELETE FROM trigger")
    void deleteAll();

    @Query("SELECT * FROM trigger WHERE id = :triggerId LIMIT 1")
    List<Trigger> getById(String triggerId);

    @RawQuery
    List<JoinTriggerEntityLocation> rawQuery(SupportSQLiteQuery query);
}
