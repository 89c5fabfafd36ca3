/*
 * Row shape for query results that pair an id with a trigger's type and proximity distance; it is
 * not declared as a Room table.
 */
package com.galrator.sdk.locationsdk.db.entity.trigger

import androidx.room.ColumnInfo
import androidx.room.TypeConverters
import com.galrator.sdk.locationsdk.db.room.converter.text.EntityTypeConverters

@TypeConverters(EntityTypeConverters::class)
data class JoinTriggerEntityLocation(
    var id: String,

    @ColumnInfo(name = "type")
    var type: Trigger.TriggerType?,

    @ColumnInfo(name = "proximity_distance")
    var proximityDistance: Float
)
