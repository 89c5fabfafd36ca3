package com.selrator.coreEngine.hfd.core

import android.content.Context
import com.selrator.coreEngine.InternalConfiguration.HfdConfigManager
import com.selrator.coreEngine.InternalConfiguration.HfdConfiguration
import com.selrator.coreEngine.driving.listener.TripEventDispatcher
import com.selrator.coreEngine.driving.listener.TripEventListener
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.manager.PersistenceManager
import com.selrator.coreEngine.persistence.manager.PersistenceRequest

/**
 * The following is a class which controls the collection of HFD data. It registers with TripEventDispatcher
 * and listens for start and end of collection events to initiate or terminate data fetching.
 *
 * @param mContext: Context
 *
 */
class HFDCollectionController(mContext: Context?) {

    private val context: Context? = mContext
    /**
     * Guards against starting twice, since both trip detection and trip recording start
     * collection.
     */
    private var collecting = false
    private var configHolder: HfdConfiguration? = null
    private val logTag = "HFD_CNTR"

    private val persistenceManager: PersistenceManager? = mContext?.let {
        return@let PersistenceManager.getInstance(it) }

    /**
     * Requests are replaced on every start and reused on stop, so the same list goes to both
     * calls.
     */
    private val records = ArrayList<PersistenceRequest>()

    /**
     * Trip Event listener for listening to the trip state change events from
     * [com.selrator.coreEngine.driving.listener.TripEventDispatcher]
     */
    private val listener = object : TripEventListener {
        override fun onActivityDetectionStarted(timestamp: Long?) {
            // No Action
        }

        override fun onTripDetectionStarted(timestamp: Long?) {
            startDataCollection()
        }

        override fun onTripDetectionStopped(isTripDetected: Boolean?, timestamp: Long?) {
            // Only a detection that found no trip stops collection; a detected trip keeps
            // collecting until recording stops.
            if (isTripDetected != null && !isTripDetected) {
                stopDataCollection()
            }
        }

        override fun onTripRecordingStarted(tripId: String?) {
            startDataCollection()
        }

        override fun onTripRecordingStopped(tripId: String?, startTime: Long?, endTime: Long?) {
            stopDataCollection()
        }
    }

    private fun startDataCollection() {
        try {
            // A repeated start while collecting does nothing.
            if (collecting) return

            // Set before reading config, so a failure below still leaves collecting true and later
            // starts are skipped.
            collecting = true

            Logger2.logEntry(true, logTag, "startDataCollection", "HFD data collection started")
            configHolder = HfdConfigManager.getConfiguration(context)

            // A null config or flag throws here and is caught below, so collection does not start.
            if (configHolder?.hfdCollectionConfiguration?.hasGps!!) {
                records.clear()
                records.add(
                        PersistenceRequest(
                                1,
                                1
                        )
                )
                // Passes the current requests to the persistence manager.
                persistenceManager?.startDataCollection(records)
            }
        } catch (e: Exception) {
            Logger2.logEntry(true, logTag,"startDataCollection", "Exception : ${e.localizedMessage}")
        }
    }

    /**
     * Registers with TripEventDispatcher
     */
    fun registerListener() {
        Logger2.logWithTag(logTag, "registerWithStateChangeProvider")
        TripEventDispatcher.getRegistry()?.addListener(listener)
    }

    /**
     * Un-Registers from TripEventDispatcher
     */
    fun unregisterListener() {
        Logger2.logWithTag(logTag, "unRegisterFromStateChangeProvider")
        // Stops any running collection before detaching, so removing the listener does not leave
        // collection running.
        stopDataCollection()
        TripEventDispatcher.getRegistry()?.removeListener(listener)
    }


    /**
     * Method to invoke to stop hfd data collection
     */
    fun stopDataCollection() {
        try {
            // Stopping when not collecting does nothing.
            if (collecting) {
                Logger2.logEntry(true, logTag, "stopDataCollection", "HFD data collection stopped")
                persistenceManager?.stopDataCollection(records)
                // Cleared only after the stop call returns; if it throws, the flag stays true.
                collecting = false
            }
        } catch (e: Exception) {
            Logger2.logEntry(true, logTag, "stopDataCollection", "Exception : ${e.localizedMessage}")
        }
    }
}
