/*
 * Room entity for the TripState table. Each row references a TripBlock by TripBlockId, and
 * deleting that block cascades to its TripState rows. The indexed TripBlockId column supports the
 * foreign-key check.
 */
package com.selrator.coreEngine.persistence.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "TripState", foreignKeys = [ForeignKey(
    entity = TripBlockEntity::class,
    parentColumns = arrayOf("TripBlockId"),
    childColumns = arrayOf("TripBlockId"),
    onDelete = ForeignKey.CASCADE
)], indices = [Index(value = ["TripBlockId"])])
data class TripStateEntity(
    @ColumnInfo(name = "TripBlockId")
    val tripBlockId: Long,
    @ColumnInfo(name = "TripState")
    val tripState: Int,
    @ColumnInfo(name = "StartTs")
    val startTs: Long,
    @ColumnInfo(name = "EndTs")
    val endTs: Long,
    @ColumnInfo(name = "CreatedAt")
    val createdAt: Long,
    @ColumnInfo(name = "UpdatedAt")
    val updatedAt: Long,
    @ColumnInfo(name = "Status")
    val status: Int
) {
    // Declared outside the constructor, so it is excluded from equals, hashCode and copy. Room
    // fills it on insert while it is 0.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "TripStateId")
    var tripStateId: Long = 0
}
