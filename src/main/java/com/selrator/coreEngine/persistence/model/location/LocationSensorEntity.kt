/*
 * Room entity for the Location table, with one location reading per row. Each row belongs to a
 * TripBlock via the indexed TripBlockId, and deleting the block cascades to its rows.
 * LocationDataSaver inserts these rows, and LocationDao reads them.
 */
package com.selrator.coreEngine.persistence.model.location

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity

@Entity(tableName = "Location", foreignKeys = [ForeignKey(
    entity = TripBlockEntity::class,
    parentColumns = arrayOf("TripBlockId"),
    childColumns = arrayOf("TripBlockId"),
    onDelete = ForeignKey.CASCADE
)], indices = [Index(value = ["TripBlockId"])])
/**
 * Of the three timestamps, SystemTs is the one every LocationDao query filters on. Coordinates and
 * UpdatedAt may be null.
 */
data class LocationSensorEntity(
    @ColumnInfo(name = "TripBlockId") val tripBlockId: Long,
    @ColumnInfo(name = "SensorTs") val sensorTs: Long,
    @ColumnInfo(name = "SystemTs") val systemTs: Long,
    @ColumnInfo(name = "ElapsedTs") val elapsedTs: Long,
    @ColumnInfo(name = "Coordinates") val coordinates: String?,
    @ColumnInfo(name = "Speed") val speed: Float,
    @ColumnInfo(name = "HAccuracy") val hAccuracy: Float,
    @ColumnInfo(name = "VAccuracy") val vAccuracy: Float,
    @ColumnInfo(name = "SpeedAccuracy") val speedAccuracy: Float,
    @ColumnInfo(name = "Altitude") val altitude: Double,
    @ColumnInfo(name = "Bearing") val bearing: Float,

    @ColumnInfo(name = "CreatedAt") val createdAt: Long,
    @ColumnInfo(name = "UpdatedAt") val updatedAt: Long?,
    @ColumnInfo(name = "Status") val status: Int
) {
    // getLastLocation selects its result by this id. Room assigns it on insert while it is 0, and
    // it is ignored by equals.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "LocationId")
    var locationId: Long = 0
}
