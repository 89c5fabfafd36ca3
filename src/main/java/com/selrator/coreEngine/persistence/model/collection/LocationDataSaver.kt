/*
 * Records location updates into the Location table for one trip block, counting how many callers
 * want them so the listener is registered once. acquire adds a caller and registers this object
 * with DataReceiver in CALLBACK mode only on the change from 0 to 1, and only if a positive trip
 * block id is already set. release removes a caller without going below zero, and unregisters at
 * zero. Each update is mapped to an entity on the callback thread, and its insert is queued on the
 * executor passed in. setTripBlockId must be called before the first acquire.
 */
package com.selrator.coreEngine.persistence.model.collection

import android.content.Context
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.base.LocationEntityMapper
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity as LocationSensor
import com.selrator.coreEngine.sensors.DataReceiver
import com.selrator.coreEngine.sensors.LocationDataManager
import com.selrator.coreEngine.sensors.LocationUpdateMode
import com.selrator.coreEngine.sensors.events.LocationEvent2
import java.util.concurrent.ExecutorService

class LocationDataSaver(context: Context, private val database: SDKDatabase, private val executor: ExecutorService) :
    LocationDataManager.LocationUpdateListener {
    private val tag = "LS_LTR"
    private var dataReceiver: DataReceiver
    private var tripBlockId: Long = 0
    /**
     * Number of acquire calls not yet matched by release.
     */
    private var activeRequests = 0

    init {
        dataReceiver = DataReceiver.getInstance(context)
    }

    fun acquire() {
        // The count rises even when tripBlockId is 0. Registration is skipped then, and later
        // acquires (count 2, 3, …) do not register either.
        activeRequests++
        if (tripBlockId > 0 && activeRequests == 1) {
            dataReceiver.registerLocationListener(this, LocationUpdateMode.CALLBACK)
        }
    }

    fun setTripBlockId(tripBlockId: Long) {
        this.tripBlockId = tripBlockId
    }

    override fun onLocationUpdate(locationEx: LocationEvent2) {
        try {
            if (tripBlockId > 0) {
                // The entity is built on the callback thread, but the insert is handed to the
                // executor so it runs off that thread and in order. Its source type is the
                // location sensor type (1), whatever the number of callers.
                val locationSensor: LocationSensor =
                    LocationEntityMapper.instance
                        .toLocationEntity(locationEx, tripBlockId, 1)
                executor.execute {
                    database.locationDao.insert(locationSensor)

                }
            }
        } catch (e: Exception) {
            // A failure while mapping is logged and the update is dropped. Insert failures happen
            // later on the executor, outside this try.
            Logger2.logEntry(true, tag, "onLocationUpdate", "Exception : " + e.localizedMessage)
        }
    }

    fun release() {
        // Extra releases keep the count at 0, and each of them still calls unregister.
        if (activeRequests > 0) activeRequests--
        if (activeRequests == 0)
            dataReceiver.unregisterLocationListener(
                this,
                LocationUpdateMode.CALLBACK
            )
    }
}
