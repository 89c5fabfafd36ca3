/*
 * Room converters that keep a trigger type as its text value in a column and rebuild it from that
 * text through the type's companion parser.
 */
package com.galrator.sdk.locationsdk.db.room.converter.text;

import androidx.room.TypeConverter;

import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger;

public final class EntityTypeConverters {
    @TypeConverter
    public static final Trigger.TriggerType toEntityType(String json) {
        // Null text stays null in both directions, so a missing column value never reaches the
        // parser.
        if (json != null) {
            Trigger.TriggerType.Companion companion = Trigger.TriggerType.Companion;
            return Trigger.TriggerType.Companion.parse(json);
        }
        return null;
    }

    @TypeConverter
    public static final String toStringValue(Trigger.TriggerType triggerType) {
        if (triggerType != null) {
            return triggerType.value;
        }
        return null;
    }
}
