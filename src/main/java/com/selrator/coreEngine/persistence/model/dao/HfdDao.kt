/*
 * Room data access for HFD rows, each tied to a trip block by TripBlockId and carrying a chunk
 * count. Besides deletes by id and by block, clearTable empties the table in one transaction. It
 * first decrements the Status of each trip block that still has HFD rows, so those blocks can
 * later meet TripBlockDao's stale rules, and then deletes and logs the counts.
 */
package com.selrator.coreEngine.persistence.model.dao

import android.content.Context
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2 as Logger
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.base.BaseDao
import com.selrator.coreEngine.persistence.model.entity.HfdEntity

@Dao
interface HfdDao : BaseDao<HfdEntity> {

    /**
     * Returns the number of rows deleted, which is 0 when no row has that id.
     */
    @Query("DELETE FROM HFD WHERE hfdID = (:hfdId) ")
    fun deleteById(hfdId: Long) : Int

    /**
     * Example: a block with three HFD rows returns 3; an unknown block id returns 0.
     */
    @Transaction
    @Query("SELECT count(*) FROM HFD WHERE TripBlockId = (:tripBlockId)")
    fun countByTripBlockId(tripBlockId: Long): Int

    @Transaction
        @Query("SELECT * FROM HFD")
    fun getAll(): List<HfdEntity>

        /**
         * Returns the oldest HFD row inserted.
         */
    @Transaction
    @Query("SELECT * FROM HFD ORDER BY ROWID ASC LIMIT 1")
    fun getLatest(): HfdEntity

    /**
     * Returns how many rows were removed; clearTable logs this count.
     */
    @Query("DELETE FROM HFD")
    fun deleteAll() : Int

    /**
     * Returns the number removed, which is 0 for a block with no HFD rows.
     */
    @Query("DELETE FROM HFD WHERE TripBlockId = (:blockId) ")
    fun deleteByTripBlockId(blockId: Long) : Int
    /**
     * Does nothing when database is null. The status decrement must run before deleteAll, because
     * its subquery finds blocks through HFD rows; after the delete, no block would match. getAll
     * then re-reads the table, so the logged size shows whether any rows remain.
     */
    @Transaction
    fun clearTable(database: SDKDatabase?, context: Context?) {
        if (database != null) {
            Logger.logWithTag("HFDDao", "clearTable called----")
            database.tripBlockDao.decrementStatus()
            val deleteRowsAffected = deleteAll()
            Logger.logEntry(true, "HFDDao", "clearHFDTable", "Deleting HFD table after receiving new EAPI values - HFDEnabled -false :  $deleteRowsAffected")
            EngineUtils.handleUserLog("Deleting HFD table after receiving new EAPI values - HFDEnabled -false $deleteRowsAffected", context)
            val size = getAll().size
            Logger.logEntry(true, "HFDDao", "clearHFDTable", "Size after deleting HFD table :  $size")
            EngineUtils.handleUserLog("Size after deleting HFD table $size", context)
        }
    }
    /**
     * Updates the chunk count for a specific HFD file identified by a specific column.
     *
     * @param hfdId Unique Identifier of HFD whose chunk count should be modified.
     * @param chunkCount Chunk count generated for this entity.
     */
    @Query("Update HFD SET chunkCount = :chunkCount WHERE hfdID = :hfdId")
    fun updateChunkCount(hfdId: Long?, chunkCount: Int): Int


}
