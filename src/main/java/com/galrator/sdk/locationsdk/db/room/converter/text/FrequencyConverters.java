/*
 * Room converters that persist a provisioning trigger's frequency object as a Gson JSON string and
 * read it back. Null maps to null either way, and each call builds its own Gson instance.
 */
package com.galrator.sdk.locationsdk.db.room.converter.text;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse;

public final class FrequencyConverters {
    @TypeConverter
    public static final ProvisioningResponse.Trigger.Frequency fromJson4(String json) {
        if (json != null) {
            // Gson fills the Frequency fields from matching JSON keys by reflection.
            return new Gson().fromJson(json, ProvisioningResponse.Trigger.Frequency.class);
        }
        return null;
    }

    @TypeConverter
    public static final String toJson4(ProvisioningResponse.Trigger.Frequency frequency) {
        if (frequency != null) {
            return new Gson().toJson(frequency);
        }
        return null;
    }
}
