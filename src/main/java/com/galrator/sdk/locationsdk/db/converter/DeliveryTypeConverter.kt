/*
 * Maps Trigger.DeliveryType to and from its string value for Room columns. A null column reads
 * back as null, and writing stores deliveryType.value.
 */
package com.galrator.sdk.locationsdk.db.converter

import androidx.room.TypeConverter
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger

object DeliveryTypeConverter {
    @TypeConverter
    @JvmStatic
    fun fromDatabaseValue(value: String?): Trigger.DeliveryType? {
        return value?.let { Trigger.DeliveryType.parse(it) }
    }

    @TypeConverter
    @JvmStatic
    fun toDatabaseValue(deliveryType: Trigger.DeliveryType): String {
        return deliveryType.value
    }
}
