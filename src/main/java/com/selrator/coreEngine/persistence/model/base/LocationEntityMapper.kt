package com.selrator.coreEngine.persistence.model.base

import android.location.Location
import android.os.Build
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.coreEngine.encryption.CipherFileUtils
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity
import com.selrator.coreEngine.sensors.events.LocationEvent2

object LocationEntityMapper {
    @JvmField val instance = this

    /**
     * Formats the coordinates of the location in the way DEM expects.
     * It obfuscates the coordinates when developer mode is disabled.
     * @param location for which the coordinates needed to be formatted.
     */
    private fun formatCoordinates(location: Location?): String {

            // A null location gives the text "null , null", which is still hashed below.
            var coordinates = "${location?.latitude} , ${location?.longitude}"

        // Outside developer mode only a hash of the coordinate text is stored, never raw latitude
        // and longitude.
        if (!DEMConfiguration.getConfiguration().isDeveloperModeEnabled)
            coordinates = CipherFileUtils.encrypt(coordinates, 12)
        return coordinates
    }


    /**
     *Creates the location entity from the [LocationEvent2].
     *
     *@param locationEx to be mapped to entity.
     *@param tripBlockId for which the location entities needs to be stored.
     */
    fun toLocationEntity(locationEx: LocationEvent2, tripBlockId: Long, sourceType : Int)
            : LocationSensorEntity {
        val location = locationEx.location
        // -1 marks "not available"; these accuracy fields exist only from API 26 (O).
        var verticalAccuracy = -1F
        var speedAccuracy = -1F
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            verticalAccuracy = location.verticalAccuracyMeters
            speedAccuracy = location.speedAccuracyMetersPerSecond
        }

        val gpsTime = location.time
        // A missing receive time is stored as 0.
        val systemTime = locationEx.timeReceived ?: 0L
        val sysUpTime = location.elapsedRealtimeNanos
        var coordinates = formatCoordinates(location)
        var speed = location.speed
        var accuracy = location.accuracy
        var altitude = location.altitude
        var bearing = location.bearing
        // backOff always starts null for a newly mapped location.
        var backOff: Long? = null
        // Wall-clock time of mapping, separate from the GPS fix time and the receive time.
        val systemClock = System.currentTimeMillis()
        return LocationSensorEntity(
            tripBlockId,
            gpsTime,
            systemTime,
            sysUpTime,
            coordinates,
            speed,
            accuracy,
            verticalAccuracy,
            speedAccuracy,
            altitude,
            bearing,
            systemClock,
            backOff,
            sourceType
        )
    }
}
