/*
 * Room access contract for the trigger_frequency table: batch insert replacing rows on key
 * conflict, lookup by one id or by many, a single-row update and a full clear.
 */
package com.galrator.sdk.locationsdk.db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerFrequency;

import java.util.List;

@Dao
public interface FrequencyDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertFrequencies(List<? extends TriggerFrequency> frequencies);

    @Query("SELECT * FROM trigger_frequency WHERE id IN (:triggerIds)")
    List<TriggerFrequency> getFrequenciesByIds(List<String> triggerIds);

    /**
     * Returns a list that is empty when nothing matches and otherwise holds at most one row.
     */
    @Query("SELECT * from trigger_frequency WHERE id = :triggerId LIMIT 1")
    List<TriggerFrequency> getFrequencyById(String triggerId);

    @Update
    void update(TriggerFrequency frequency);

    @Query("DELETE FROM trigger_frequency")
    void deleteAll();
}
