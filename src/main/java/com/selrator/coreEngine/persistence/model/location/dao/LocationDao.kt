/*
 * Room queries over the Location table; insert comes from BaseDao. Every time window here is
 * half-open in SystemTs, excluding the start and including the end.
 */
package com.selrator.coreEngine.persistence.model.location.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.selrator.coreEngine.persistence.model.base.BaseDao
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity as LocationSensor

@Dao
interface LocationDao : BaseDao<LocationSensor> {

    /**
     * With start 100 and end 200, a row at 100 is excluded and a row at 200 is included, so
     * back-to-back windows never count a row twice.
     */
    @Query("SELECT * FROM Location WHERE SystemTs > :startSystemTS AND SystemTs <= :endSystemTS ")
    @Transaction
    fun getLocationsBySystemTs(startSystemTS: Long, endSystemTS: Long): List<LocationSensor>

    @Query("SELECT * FROM Location WHERE TripBlockId =:blockId AND (SystemTs > :startSystemTS AND SystemTs <= :endSystemTS)")
    @Transaction
    fun getLocationsByTripBlock(
        blockId: Long,
        startSystemTS: Long,
        endSystemTS: Long
    ): List<LocationSensor>

    @Query("SELECT count(*) FROM Location WHERE SystemTs > :startSystemTS AND SystemTs <= :endSystemTS ")
    @Transaction
    fun countLocationsBySystemTs(startSystemTS: Long, endSystemTS: Long): Long

    /**
     * Takes the first n rows of the block after systemTS, ordered by SystemTs, and returns the one
     * with the largest LocationId. For example, rows after systemTS with SystemTs 10, 20, 30, 40
     * and ids 5, 6, 7, 8, with n = 3, keep ids 5, 6 and 7 and return id 7.
     */
    @Query("SELECT * FROM Location WHERE LocationId = (SELECT MAX(LocationId) FROM (SELECT * FROM Location WHERE TripBlockId =:tripBlockId AND SystemTs > :systemTS ORDER BY SystemTs LIMIT :n))")
    @Transaction
    fun getLastLocation(tripBlockId: Long, systemTS: Long, n: Long): LocationSensor
}
