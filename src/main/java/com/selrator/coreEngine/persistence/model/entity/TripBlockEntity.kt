/*
 * Room entity for the TripBlock table, the parent row that HFD, TripState and Location rows
 * reference by TripBlockId. Of its constructor fields, only status can change.
 */
package com.selrator.coreEngine.persistence.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "TripBlock")
data class TripBlockEntity(
    @ColumnInfo(name = "TripId") val tripId: String?,
    @ColumnInfo(name = "StartTs") val startTs: Long,
    @ColumnInfo(name = "EndTs") val endTs: Long,
    @ColumnInfo(name = "CreatedAt") val createdAt: Long,
    @ColumnInfo(name = "UpdatedAt") val updatedAt: Long,
    @ColumnInfo(name = "Status") var status: Int
) {
    /**
     * Room assigns this id on insert while it is 0. It is not part of data-class equality.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "TripBlockId")
    var tripBlockId: Long = 0
}
