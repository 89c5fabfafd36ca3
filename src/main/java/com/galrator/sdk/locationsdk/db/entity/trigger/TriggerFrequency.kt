/*
 * Tracks the firing allowance of a trigger by trigger id. Frequency is the configured limit and
 * currentFrequency the remaining allowance, both stored through FrequencyConverters. A new row
 * starts with both equal and lastTimestamp at -1. Calling consume rebuilds the allowance from the
 * configured frequency and records the wall-clock time.
 */
package com.galrator.sdk.locationsdk.db.entity.trigger

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import com.galrator.sdk.locationsdk.db.room.converter.text.FrequencyConverters
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse

@Entity(tableName = "trigger_frequency")
@TypeConverters(FrequencyConverters::class)
class TriggerFrequency(
    @PrimaryKey
    @ColumnInfo(name = "id")
    @JvmField val id: String,

    @ColumnInfo(name = "last_timestamp")
    @JvmField var lastTimestamp: Long,

    @ColumnInfo(name = "current_frequency")
    @JvmField var currentFrequency: ProvisioningResponse.Trigger.Frequency,

    @ColumnInfo(name = "frequency")
    @JvmField var frequency: ProvisioningResponse.Trigger.Frequency
) {
    /**
     * Both fields get the same Frequency object, which is why consume copies before decrementing.
     */
    @Ignore
    constructor(triggerId: String, frequency: ProvisioningResponse.Trigger.Frequency) : this(
        triggerId,
        frequency,
        frequency
    )

    /**
     * lastTimestamp starts at -1 until consume sets a real time.
     */
    constructor(
        triggerId: String,
        currentFrequency: ProvisioningResponse.Trigger.Frequency,
        frequency: ProvisioningResponse.Trigger.Frequency
    ) : this(triggerId, -1L, currentFrequency, frequency)

    fun consume() {
        // Restarts from a copy of the configured frequency and uses up one occurrence
        currentFrequency = ProvisioningResponse.Trigger.Frequency.copy(frequency)
            .apply {
                // Decrementing the copy leaves the configured frequency untouched; with a
                // configured count of 3, currentFrequency.count becomes 2.
                count -= 1
            }
        lastTimestamp = System.currentTimeMillis()
    }

    /**
     * Ignored by Room, so it is not stored and is null on each loaded row.
     */
    @Ignore
    var cachedFlag: Boolean? = null
}
