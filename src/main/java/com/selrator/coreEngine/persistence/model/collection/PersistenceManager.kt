/*
 * Starts and stops location persistence for a list of requests. All work runs on one single-thread
 * executor, so starts, stops and the saver's inserts run in the order they were submitted. A start
 * reads the highest trip block id, creates the saver once, and acquires it once for each location
 * request (type 1). A stop releases the saver once for each location request. Because the saver
 * gets this same executor, its database inserts queue behind any pending starts and stops.
 */
package com.selrator.coreEngine.persistence.model.collection

import android.content.Context
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.manager.PersistenceRequest
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class PersistenceManager(private val database: SDKDatabase?) {

    private val tag = "Pers_DCH"
    private var locationSaver: LocationDataSaver? = null
    /**
     * locationSaver is read and written only inside tasks on this one thread.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()

    fun startDataCollection(
        context: Context,
        persistenceRequests: List<PersistenceRequest?>
    ) {
        executor.execute {

            Logger2.logWithTagAndDetail(tag, "startDataCollection", "Data collection started")

            val tripBlockId: Long? = database?.tripBlockDao?.getMaxId()

            // A null database, or a null or 0 id, skips every request without any log.
            if (database != null && tripBlockId != null && tripBlockId != 0L) {
                for (request in persistenceRequests) {
                    when (request?.persistenceSensorType) {
                        // location sensor
                        1 -> {
                            // One saver is reused across starts. A later start with a newer id
                            // moves it to that block. Two location requests give two acquires: the
                            // count becomes 2, and the listener is registered once.
                            if (locationSaver == null) {
                                locationSaver = LocationDataSaver(context, database, executor)
                            }
                            locationSaver?.setTripBlockId(tripBlockId)
                            locationSaver?.acquire()
                        }

                        else -> {
                            // Null requests also land here, because their sensor type evaluates to
                            // null.
                            Logger2.logWithTagAndDetail(
                                tag,
                                "startDataCollection",
                                "Data collection requested for wrong sensor"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops location data collection once for each location request in [persistenceRequests].
     * @param persistenceRequests
     */
    fun stopDataCollection(persistenceRequests: List<PersistenceRequest?>) {
        // Runs on the executor, so it always runs after any start submitted before it and sees
        // its saver.
        executor.execute {
            Logger2.logWithTagAndDetail(tag, "stopDataCollection", "Data collection stopped")
            for (request in persistenceRequests) {
                when (request?.persistenceSensorType) {
                    // location sensor
                    1 -> {
                        // Does nothing if no start ever created the saver. Null requests and other
                        // types are ignored here without a log.
                        locationSaver?.release()
                    }
                }
            }
        }
    }
}
