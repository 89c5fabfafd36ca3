/*
 * A process-wide entry point that owns the SDK database and passes data-collection requests to a
 * collection-layer manager with the same simple name. getInstance builds the single instance on
 * the first call that has a non-null context, and release clears it so a new one can be built. The
 * database is opened at construction. The collector is created on the first startDataCollection
 * and reused after that.
 */
package com.selrator.coreEngine.persistence.manager

import android.content.Context
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.base.TripBlockCleaner

class PersistenceManager private constructor(
    private val context: Context
) {

    private val logTag: String = "Pers_C"
    private var dataCollector: com.selrator.coreEngine.persistence.model.collection.PersistenceManager? = null
    var database: SDKDatabase = run { SDKDatabase.getDatabase(context) }
        private set

    companion object {
        private var instance: PersistenceManager? = null

        @JvmStatic
        fun getInstance(context: Context?): PersistenceManager? {
            // With no instance yet and a null context, this returns null instead of building one.
            return instance ?: synchronized(this) {
                context?.let {
                    instance ?: PersistenceManager(it).also { manager ->
                        instance = manager
                    }
                }
            }
        }
    }

    fun startDataCollection(persistenceRequest: List<PersistenceRequest>?) {
        Logger2.logEntry(true, logTag, "startDataCollection", "data collection started")
        if (persistenceRequest != null && context != null) {
            if (dataCollector == null) {
                dataCollector = com.selrator.coreEngine.persistence.model.collection.PersistenceManager(database)
            }
            dataCollector?.startDataCollection(context, persistenceRequest)
        }
    }

    fun stopDataCollection(persistenceRequest: List<PersistenceRequest>?) {
        Logger2.logEntry(true, logTag, "stopDataCollection", "data collection stopped")
        if (persistenceRequest != null) {
            // Does nothing if startDataCollection never created the collector.
            dataCollector?.stopDataCollection(persistenceRequest)
        }

    }

    /**
     * Drops this process-wide instance, so the next getInstance builds a fresh manager.
     */
    fun release() {
        synchronized(Companion) { if (instance === this) instance = null }
    }

    fun isDatabaseReady(): Boolean {
        // Returns whatever TripBlockCleaner.clearUnusedData reports for this database.
        return database?.let { TripBlockCleaner.clearUnusedData(it, context) } ?: false
    }


}
