/*
 * Runs HFD work on a JobIntentService background queue: the companion's enqueue methods encode
 * each request as an Intent action, and onHandleWork dispatches on that action. Upload requests go
 * straight to HfdUploadManager. Build requests walk every trip block of one trip, skip blocks
 * whose end time is 0, split each remaining block into timestamp ranges bounded by the configured
 * max payload size, and insert one HfdEntity row per range. Both request kinds use the same job
 * ID, so they share one work queue.
 */
package com.selrator.coreEngine.hfd.core

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.selrator.coreEngine.InternalConfiguration.HfdConfigManager
import com.selrator.coreEngine.hfd.file.HFDUtils
import com.selrator.coreEngine.hfd.upload.HfdUploadManager
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.manager.PersistenceManager
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.entity.HfdEntity

class HFDProcessorJobIntentService : JobIntentService() {

    companion object Launcher {
        private const val JOB_ID = 44444
        private const val TAG = "HFD_JIS"

        private const val ACTION_UPLOAD_HFD = "com.selrator.coreEngine.hfd.UPLOAD_HFD"
        private const val ACTION_BUILD_HFD = "com.selrator.coreEngine.hfd.BUILD_HFD"
        private const val EXTRA_TRIP_ID = "trip_id"

        /**
         * Returns without enqueuing when the network is unavailable or an upload is already
         * running. Otherwise it enqueues and logs "JIS called", or logs "Context is null" when
         * there is no context to enqueue with.
         */
        fun enqueueUpload(context: Context?) {
            if (!EngineUtils.isNetworkAvailable(context)) {
                Logger2.logEntry(true, TAG, "uploadHFD", "ErrorNetworkOperation")
                return
            }
            if (HfdUploadManager.isUploadInProgress())
                return

            Logger2.logEntry(true, TAG, "uploadHFD", if (context != null) {
                enqueueWork(context, HFDProcessorJobIntentService::class.java, JOB_ID,
                    Intent(ACTION_UPLOAD_HFD))
                "JIS called"
            } else "Context is null")
        }

        /**
         * Drops the request when the trip ID is null or empty or the context is null, so every
         * build intent that reaches onHandleWork carries a trip ID extra.
         */
        fun enqueueBuild(context: Context?, tripID: String?) {
            if (tripID.isNullOrEmpty() || context == null) {
                return
            }

            enqueueWork(context, HFDProcessorJobIntentService::class.java, JOB_ID,
                Intent(ACTION_BUILD_HFD).also{it.putExtra(EXTRA_TRIP_ID, tripID)})
            Logger2.logEntry(true, TAG, "buildHFD", "JIS called")
        }
    }

    private fun uploadHfd(database: SDKDatabase?) {
        HfdUploadManager.startUpload(this, database)
    }

    /**
     * Any exception, including one from a DAO call, is logged and ends the build for all remaining
     * blocks of the trip.
     */
    private fun buildHfdData(tripID: String?, database: SDKDatabase?) {
        try {
            val tripDao = database?.tripBlockDao

            // Retrieve all blockIds for the specified trip
            val tripBlockIdList = tripDao?.getIdsByTripId(tripID)

            // A null DAO or a null ID list means nothing is built, and the method returns without
            // logging.
            if (tripDao != null && tripBlockIdList != null) {
                for (tripBlockId in tripBlockIdList) {
                    // Check if trip block is fully processed
                    val endTime = tripDao.getEndTime(tripBlockId)
                    if (endTime == 0L) {
                        Logger2.logEntry(true, TAG,
                            "Cannot build HFDData for an unprocessed trip(Trip with endTs 0)",
                            "blockID : $tripBlockId")
                        continue
                    }

                    // Fetch payload threshold
                    val payloadThreshold = HfdConfigManager
                        .getConfiguration(applicationContext).hfdTransmission.maxPayloadSize

                    // The payload threshold is read from configuration again for each block inside
                    // the loop, so each block uses the configuration current at that moment.
                    EngineUtils.handleUserLog("Build HFD data for blockID : $tripBlockId \n", applicationContext)
                    Logger2.logEntry(true, TAG,"buildHFDData","blockID : $tripBlockId")

                    // Fetch HFD Timestamps
                    val timestamps = HFDUtils.getHFDTableTimeStamps(database, tripBlockId, payloadThreshold)
                    // Each pair in the timestamps list supplies a row's start (first) and end
                    // (second).
                    Logger2.logWithTag(TAG,"Timestamps :  $timestamps")
                    // Insert timestamps in hfdTable
                    timestamps.forEach {
                        // The time is taken once per row, so createdAt and updatedAt are equal on
                        // each new row.
                        val currentTs = System.currentTimeMillis()
                        val result = database
                            ?.tripBlockCleanupDao?.insert(HfdEntity(
                                tripBlockId = tripBlockId,
                                chunkCount = 0,
                                sensorType = 1,
                                startTs = it.first,
                                endTs = it.second,
                                createdAt = currentTs,
                                updatedAt = currentTs,
                                status = 1))
                        // The logged result is whatever insert returns, or null when the database
                        // or its DAO is null.
                        Logger2.logEntry(true, TAG, "buildHFDData", "Rows added = $result")
                    }
                }
            }
        } catch (e: Exception) {
            Logger2.logEntry(true, TAG,"buildHFDData", "Exception : ${e.localizedMessage}")
        }
    }

    /**
     * The database may be null, and both handlers accept that. Intents with any other action are
     * ignored.
     */
    override fun onHandleWork(intent: Intent) {
        val database = PersistenceManager.getInstance(applicationContext)?.database
        when (intent.action) {
            ACTION_UPLOAD_HFD -> uploadHfd(database)
            // A build intent without the trip ID extra does nothing.
            ACTION_BUILD_HFD ->  intent.getStringExtra(EXTRA_TRIP_ID).also {
                if (it != null) buildHfdData(it, database)
            }
        }
    }
}
