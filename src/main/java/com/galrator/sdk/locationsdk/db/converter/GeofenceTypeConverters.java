/*
 * Room type converters that store a geofence region type as an integer column and map the integer
 * back. Any stored number other than the two known codes falls back to PROXIMITY.
 */
package com.galrator.sdk.locationsdk.db.converter;

import androidx.room.TypeConverter;

import com.galrator.sdk.locationsdk.db.entity.Geofence;

public final class GeofenceTypeConverters {
    @TypeConverter
    public static final Geofence.RegionType toRegionType(int value) {
        // Decoding: 0 gives POI, 1 gives OUTER_REGION, and every other value, for example 2 or -1,
        // gives PROXIMITY.
        if (value != 0) {
            if (value != 1) {
                return Geofence.RegionType.PROXIMITY;
            }
            return Geofence.RegionType.OUTER_REGION;
        }
        return Geofence.RegionType.POI;
    }

    @TypeConverter
    public static final Integer regionTypeToInt(Geofence.RegionType type) {
        if (type != null) {
            return type.value;
        }
        return null;
    }
}
