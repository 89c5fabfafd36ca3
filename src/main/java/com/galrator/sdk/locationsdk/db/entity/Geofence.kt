package com.galrator.sdk.locationsdk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.galrator.sdk.locationsdk.db.converter.GeofenceTypeConverters
import com.galrator.sdk.locationsdk.db.converter.RoomConverterStub

@Entity(tableName = "geofence")
@TypeConverters(GeofenceTypeConverters::class, RoomConverterStub::class)
data class Geofence(
        // Latitude of geofenced region
        @ColumnInfo(name = "latitude")
        val latitude: Double,

        // Longitude of geofenced region
        @ColumnInfo(name = "longitude")
        val longitude: Double,

        // Radius of geofenced region
        @ColumnInfo(name = "radius")
        val radius: Float,

        // Describes geofence in terms of outer-region, POI, or proximity
        @ColumnInfo(name = "geofence_type")
        val geoFenceType: RegionType,

        // POI ID for region
        @ColumnInfo(name = "poi_id")
        val poiId: String,

        @ColumnInfo(name = "trigger_ids")
        var triggerIds: ArrayList<String> = ArrayList()
) {
        // Built from the POI ID and the radius
        @PrimaryKey
        @ColumnInfo(name = "id")
        var id: String = poiId + "_" + radius

        /**
         * value is the stored integer code, so reordering or renumbering entries changes the
         * meaning of existing rows.
         */
        enum class RegionType(@JvmField val value: Int) {
                POI(0),
                OUTER_REGION(1),
                PROXIMITY(2);
                companion object
        }
}
