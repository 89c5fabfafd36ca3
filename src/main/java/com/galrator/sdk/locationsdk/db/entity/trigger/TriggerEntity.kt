/*
 * Links a trigger id to one entity id and type in the trigger_entity table, so a trigger can own
 * many rows; the ignored constructor builds a row from a provisioning entity.
 */
package com.galrator.sdk.locationsdk.db.entity.trigger

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse

@Entity(tableName = "trigger_entity")
data class TriggerEntity(
    @ColumnInfo(name = "trigger_id")
    @JvmField var triggerId: String,

    @ColumnInfo(name = "entity_id")
    @JvmField var entityId: String,

    @ColumnInfo(name = "entity_type")
    @JvmField var entityType: String
) {
    /**
     * Room assigns the key on insert while it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @JvmField var id: Int = 0

    @Ignore
    constructor(triggerId: String, entity: ProvisioningResponse.Trigger.Entity) : this(
        triggerId, entity.id, entity.type
    )
}
