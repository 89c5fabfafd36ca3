/*
 * Room queries over trip state intervals. Each row belongs to a trip block and has a state code,
 * start and end timestamps, a status and an update time, and EndTs = 0 marks an interval that is
 * still open. The multi-row reads order rows by StartTs and can exclude chosen state codes. The
 * updates close intervals or change statuses, either one row by TripStateId or a whole block at
 * once.
 */
package com.selrator.coreEngine.persistence.model.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.selrator.coreEngine.persistence.model.base.BaseDao
import com.selrator.coreEngine.persistence.model.entity.TripStateEntity

@Dao
interface TripStateDao : BaseDao<TripStateEntity> {
    /**
     * Returns null when no row matches both the state and the block.
     */
    @Transaction @Query("SELECT * FROM TripState WHERE TripState = (:tripState) AND TripBlockId = (:blockID)") fun getByStateAndBlock(tripState: Int, blockID: Long): TripStateEntity?
    @Transaction @Query("SELECT * FROM TripState") fun getAll(): List<TripStateEntity>
    /**
     * Matches rows of the block that start in [startTS, endTS), end in (startTS, endTS], or span
     * the whole window. Example with window 100–200: 150–250, 50–150 and 50–250 match; 200–300 and
     * 50–100 don't. An open row (EndTs 0) that started before startTS doesn't match.
     */
    @Transaction @Query("SELECT * FROM TripState WHERE " +
            "TripBlockId = (:tripBlockId) " +
            "AND TripState NOT IN (:filterOut) " +
            "AND (" +
            "((StartTs >= :startTS AND StartTs < :endTS) or (EndTs <= :endTS AND EndTs > :startTS)) or (StartTs < :startTS AND EndTs > :endTS)" +
            ") " +
            "ORDER BY StartTs")
    fun getOverlapping(tripBlockId: Long, startTS: Long, endTS: Long, filterOut: List<Int>): List<TripStateEntity>?
    @Transaction @Query("SELECT * FROM TripState WHERE " +
            "(TripBlockId = (:tripBlockId) AND TripState NOT IN (:filterOut)) " + "order by StartTs")
    /**
     * Returns every remaining row of the block in start order, or an empty list when none is left.
     */
    fun getByBlockFiltered(tripBlockId: Long, filterOut: List<Int>): List<TripStateEntity>
    /**
     * Sets the status and update time on every row of the block, not on a single interval.
     */
    @Query("UPDATE TripState SET UpdatedAt =:updatedAtTS, Status = :status WHERE TripBlockId =:tripBlockId") fun updateStatusByBlock(updatedAtTS: Long, status: Int, tripBlockId: Long)
    /**
     * Unlike updateEndStatus, this also overwrites the state code while closing the row.
     */
    @Query("UPDATE TripState SET EndTs =:endTs, UpdatedAt =:updatedAtTS, TripState =:tripState, Status = :status WHERE TripStateId =:tripStateID") fun updateEndAndStatus(endTs: Long, updatedAtTS: Long, tripState: Int, status: Int, tripStateID: Long)
    @Query("UPDATE TripState SET EndTs =:endTs, UpdatedAt =:updatedAtTS, Status = :status WHERE TripStateId =:tripStateID") fun updateEndStatus(endTs: Long, updatedAtTS: Long, status: Int, tripStateID: Long)
    /**
     * Removes only unusable rows of the block: state 1 still open (EndTs = 0), or any closed row whose
     * start is not before its end, including zero length.
     */
    @Query("DELETE FROM TripState WHERE " +
            "TripBlockId = (:tripBlockId) " +
            "AND (" +
                "(TripState = 1 AND EndTs = 0) " +
                "OR " +
                "(EndTs <> 0 AND StartTs >= EndTs)" +
            ")") fun deleteByTripBlockId(tripBlockId: Long) : Int
}
