/*
 * Room queries over trip blocks, each with a TripId, Status, start and end timestamps and an
 * update time. getStaleBlocks and deleteStale use the same stale rule, so a caller can read the
 * rows and then delete exactly that set. Both spare the block with the highest TripBlockId, which
 * is the row getLatest returns. decrementStatus lowers Status once per block that has at least one
 * HFD row, however many rows it has, which can push a block to Status <= 0 and make it stale.
 */
package com.selrator.coreEngine.persistence.model.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.selrator.coreEngine.persistence.model.base.BaseDao
import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity

@Dao
interface TripBlockDao : BaseDao<TripBlockEntity> {
    /**
     * Returns null when no block has that id.
     */
    @Transaction @Query("SELECT * FROM TripBlock WHERE TripBlockId = (:tripBlockId) ") fun getById(tripBlockId: Long): TripBlockEntity?
    @Transaction @Query("SELECT * FROM TripBlock") fun getAll(): List<TripBlockEntity>
    /**
     * Returns the ids of every block assigned to the trip, which may be several.
     */
    @Transaction @Query("SELECT TripBlockId FROM TripBlock WHERE TripId = :tripId") fun getIdsByTripId(tripId: String?): List<Long>?
    @Transaction @Query("UPDATE TripBlock SET Status = :status WHERE TripBlockId = :tripBlockId") fun updateStatus(status: Int, tripBlockId: Long)
    @Query("UPDATE TripBlock SET EndTs = :endTime, UpdatedAt = :updatedAtTS WHERE TripBlockId = :tripBlockId") fun updateEndTime(endTime: Long, updatedAtTS: Long, tripBlockId: Long)
    /**
     * Reassigns a block to a trip and sets its status and update time in one statement.
     */
    @Query("UPDATE TripBlock SET TripId = :tripId, Status = :status, UpdatedAt = :updatedAtTS WHERE TripBlockId = :tripBlockId") fun updateTrip(tripId: String?, status: Int, updatedAtTS: Long, tripBlockId: Long)
    @Transaction @Query("SELECT EndTs FROM TripBlock WHERE TripBlockId = :tripBlockId") fun getEndTime(tripBlockId: Long): Long
    /**
     * Returns null on an empty table, because MAX over no rows yields NULL.
     */
    @Transaction @Query("SELECT MAX(TripBlockId) FROM TripBlock") fun getMaxId(): Long?
    @Transaction @Query("SELECT * FROM TripBlock WHERE TripBlockId = (SELECT MAX(TripBlockId) FROM TripBlock)") fun getLatest(): TripBlockEntity?
    @Transaction @Query("SELECT * FROM TripBlock WHERE " +
            "((Status <= 0 OR EndTs = 0 OR StartTs <= :hfdTtlThreshold) " +
            "AND (TripBlockId NOT IN (SELECT TripBlockId FROM TripBlock ORDER BY TripBlockId DESC LIMIT 1)))") fun getStaleBlocks(hfdTtlThreshold: Long):List<TripBlockEntity>?
    @Query("UPDATE TripBlock SET Status = Status - 1  WHERE TripBlockId in ( SELECT DISTINCT TripBlockId FROM HFD)") fun decrementStatus(): Int
    /**
     * A block qualifies when Status <= 0, EndTs = 0 or StartTs <= hfdTtlThreshold, unless it has
     * the highest id. Example with threshold 1000: for ids 7 (StartTs 900) and 8 (StartTs 950), 7
     * is deleted and 8 kept. A block with Status 1, a nonzero EndTs and StartTs 1200 stays.
     * Returns the number deleted.
     */
    @Query("DELETE FROM TripBlock WHERE " +
            "((Status <= 0 OR EndTs = 0 OR StartTs <= :hfdTtlThreshold) " +
            "AND (TripBlockId NOT IN (SELECT TripBlockId FROM TripBlock ORDER BY TripBlockId DESC LIMIT 1)))") fun deleteStale(hfdTtlThreshold: Long) : Int
}
