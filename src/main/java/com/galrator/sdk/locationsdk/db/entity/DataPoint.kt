/*
 * Room entity for the datapoints table, where each row is either a location fix taken from a
 * LocationSnapshot or an event with no location. All secondary constructors end up passing id 0.
 * The event-only ones fill every location field with -1, and the snapshot one copies the single
 * accuracy into both the horizontal and vertical columns. The event and snapshot constructors
 * stamp lastTimestamp with the current time at construction. equals and hashCode cover every
 * column, and toString prints a short summary.
 */
package com.galrator.sdk.locationsdk.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.galrator.sdk.locationsdk.models.LocationSnapshot
import java.util.Calendar

/**
 * With autoGenerate, an id of 0 counts as unset, so rows built through the secondary constructors
 * get a fresh key when inserted.
 */
@Entity(tableName = "datapoints")
class DataPoint(
        @PrimaryKey(autoGenerate = true)
        var id: Int,

        @ColumnInfo(name = "provider")
        var provider: String?,

        @ColumnInfo(name = "latitude")
        var latitude: Double,

        @ColumnInfo(name = "longitude")
        var longitude: Double,

        @ColumnInfo(name = "altitude")
        var altitude: Double,

        @ColumnInfo(name = "ha")
        var horizontalAccuracy: Float,

        @ColumnInfo(name = "va")
        var verticalAccuracy: Float,

        @ColumnInfo(name = "bearing")
        var bearing: Float,

        @ColumnInfo(name = "speed")
        var speed: Float,

        @ColumnInfo(name = "locationtimestamp")
        var locationTimestamp: Long,

        @ColumnInfo(name = "fg_timestamp")
        var fgTimestamp: Long,

        @ColumnInfo(name = "lastTimestamp")
        var lastTimestamp: Long,

        @ColumnInfo(name = "event_code")
        var eventCode: Int,

        @ColumnInfo(name = "foreground")
        var foreground: Boolean,

        @ColumnInfo(name = "debug_string")
        var debugString: String?) {

    /**
     * Constructor for an event without location data
     */
    @Ignore
    constructor(eventCode: Int, foreground: Boolean,
                timestampEnterForeground: Long) : this(eventCode, foreground, timestampEnterForeground, 0)

    /**
     * Constructor for situations when we want to take an event and
     * foreground timestamp, but no location data
     * (location (lat, lng, acc, etc) = -1)
     */
    @Ignore
    constructor(eventCode: Int, foreground: Boolean,
                timestamp: Long, b: Byte) : this(
            null,
            -1.0,
            -1.0,
            -1.0,
            -1.0f,
            -1.0f,
            -1.0f,
            -1.0f,
            -1,
            timestamp,
            Calendar.getInstance().timeInMillis,
            eventCode,
            foreground,
            null
    )

    /**
     * Constructor built from a location snapshot
     */
    @Ignore
    constructor(model: LocationSnapshot, code: Int, foreground: Boolean, eventTimeStamp: Long, debug: String) : this(
            model.location.provider,
            model.location.latitude,
            model.location.longitude,
            model.location.altitude,
            model.location.accuracy,
            model.location.accuracy,
            model.location.bearing,
            model.location.speed,
            model.location.time,
            eventTimeStamp,
            Calendar.getInstance().timeInMillis,
            code,
            foreground,
            debug
    )

    /**
     * -1f is the speed the event-only constructor writes, so an event with no location reports
     * false. Any other value, including 0f or other negative speeds, counts as having speed.
     */
    fun hasSpeed() = speed != -1f

    // Secondary constructor without the generated id
    constructor(provider: String?, latitude: Double, longitude: Double, altitude: Double, horizontalAccuracy: Float, verticalAccuracy: Float, bearing: Float, speed: Float, locationTimeStamp: Long, startForegroundTimeStamp: Long, currentTimeStamp: Long, eventCode: Int, foreground: Boolean, debug: String?) : this(0, provider, latitude, longitude, altitude, horizontalAccuracy, verticalAccuracy, bearing, speed, locationTimeStamp, startForegroundTimeStamp, currentTimeStamp, eventCode, foreground, debug)

    /**
     * Compares id first. The same stored row loaded twice is equal, but two rows with identical
     * readings and different generated ids are not.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DataPoint) return false
        if (id != other.id) return false
        if (provider != other.provider) return false
        // Floating fields use compareTo, which orders values totally: two NaN values match, and
        // 0.0 and -0.0 differ. This is in line with the bit-based hashing in hashCode.
        if (latitude.compareTo(other.latitude) != 0) return false
        if (longitude.compareTo(other.longitude) != 0) return false
        if (altitude.compareTo(other.altitude) != 0) return false
        if (horizontalAccuracy.compareTo(other.horizontalAccuracy) != 0) return false
        if (verticalAccuracy.compareTo(other.verticalAccuracy) != 0) return false
        if (bearing.compareTo(other.bearing) != 0) return false
        if (speed.compareTo(other.speed) != 0) return false
        if (locationTimestamp != other.locationTimestamp) return false
        if (fgTimestamp != other.fgTimestamp) return false
        if (lastTimestamp != other.lastTimestamp) return false
        if (eventCode != other.eventCode) return false
        if (foreground != other.foreground) return false
        return debugString == other.debugString
    }

    /**
     * Folds every field that equals compares, using the usual multiply-by-31 step and letting Int
     * overflow wrap. For example, id 2 and a null provider give 31 * 2 + 0 = 62 before latitude is
     * added.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + (provider?.hashCode() ?: 0)
        result = 31 * result + latitude.hashCode()
        result = 31 * result + longitude.hashCode()
        result = 31 * result + altitude.hashCode()
        // toBits hashes floats by their bit pattern, matching how compareTo tells 0f and -0f
        // apart.
        result = 31 * result + horizontalAccuracy.toBits()
        result = 31 * result + verticalAccuracy.toBits()
        result = 31 * result + bearing.toBits()
        result = 31 * result + speed.toBits()
        result = 31 * result + locationTimestamp.hashCode()
        result = 31 * result + fgTimestamp.hashCode()
        result = 31 * result + lastTimestamp.hashCode()
        result = 31 * result + eventCode
        result = 31 * result + (if (foreground) 1 else 0)
        result = 31 * result + (debugString?.hashCode() ?: 0)
        return result
    }

    /**
     * Shows only the position, horizontal accuracy and two timestamps. Provider, event code, the
     * foreground flag and the debug string are left out.
     */
    override fun toString(): String {
        return "Data Point -> Longitude: $longitude, Latitude: $latitude, Horizontal Accuracy: $horizontalAccuracy, Location Timestamp: $locationTimestamp, Timestamp: $lastTimestamp"
    }
}
