/*
 * Stores a location filter for a trigger in the trigger_location table, linked by trigger id.
 * Country, state, city and zip are all nullable, so any of them may be absent.
 */
package com.galrator.sdk.locationsdk.db.entity.trigger

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse

@Entity(tableName = "trigger_location")
data class TriggerLocation(
    @ColumnInfo(name = "trigger_id")
    @JvmField var triggerId: String,

    @ColumnInfo(name = "country")
    @JvmField var country: String?,

    @ColumnInfo(name = "state")
    @JvmField var state: String?,

    @ColumnInfo(name = "city")
    @JvmField var city: String?,

    @ColumnInfo(name = "zip")
    @JvmField var zip: String?
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    @JvmField var id: Int = 0

    /**
     * Ignored by Room; copies a provisioning location's fields under the given trigger id.
     */
    @Ignore
    constructor(triggerId: String, location: ProvisioningResponse.Trigger.Location) : this(
        triggerId, location.country, location.state, location.city, location.zip
    )
}
