/*
 * Room entity for the HFD table. Each row references a TripBlock row through TripBlockId, and
 * deleting that trip block cascades to its HFD rows. The index on TripBlockId supports this
 * foreign-key check.
 */
package com.selrator.coreEngine.persistence.model.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "HFD", foreignKeys = [ForeignKey(
    entity = TripBlockEntity::class,
    parentColumns = arrayOf("TripBlockId"),
    childColumns = arrayOf("TripBlockId"),
    onDelete = ForeignKey.CASCADE
)], indices = [Index(value = ["TripBlockId"])])
data class HfdEntity(
    @ColumnInfo(name = "TripBlockId")
    val tripBlockId: Long,
    @ColumnInfo(name = "chunkCount")
    val chunkCount: Int,
    @ColumnInfo(name = "sensorType")
    val sensorType: Int,
    @ColumnInfo(name = "startTS")
    val startTs: Long,
    @ColumnInfo(name = "endTS")
    val endTs: Long,
    @ColumnInfo(name = "createdAt")
    val createdAt: Long,
    @ColumnInfo(name = "updatedAt")
    val updatedAt: Long,
    @ColumnInfo(name = "status")
    val status: Int
) {
    // Declared outside the constructor, so equals, hashCode and copy ignore it. A value of 0 lets
    // Room assign the id on insert. The column name is "hfdID".
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "hfdID")
    var hfdId: Long = 0
}
