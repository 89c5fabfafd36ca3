/*
 * Provides one process-wide object that switches high-frequency data collection on and off through
 * HFDCollectionController, hands trip building and pending uploads to
 * HFDProcessorJobIntentService, and clears stored rows through HFDTableCleaner. The started flag
 * pairs start with stop, so repeated calls of either only log and write a user-log message.
 * uploadTrip and processPending read the internal configuration on every call and queue work only
 * while HFD is enabled there.
 */
package com.selrator.coreEngine.hfd

import android.content.Context
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager
import com.selrator.coreEngine.hfd.core.HFDCollectionController
import com.selrator.coreEngine.hfd.core.HFDProcessorJobIntentService
import com.selrator.coreEngine.hfd.core.HFDTableCleaner
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2

/**
 * HFD singleton manager class
 */
class HFDManager(private val mContext: Context?) {
    private val TAG: String = "HFD_MGR"
    private val collector = HFDCollectionController(mContext)
    private val uploader: HFDTableCleaner = HFDTableCleaner(mContext)
    /**
     * Records whether the collector listener is registered, so registerListener and
     * unregisterListener each run once per start/stop cycle.
     */
    private var started: Boolean = false

    companion object {

        @Volatile
        private var instance: HFDManager? = null
        /**
         * Public getter
         *
         * @param context
         * @return
         */
        @JvmStatic fun getInstance(context: Context?) : HFDManager? {
            // if instance is null then creates
            return instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a manager. Later calls return the first manager whatever context
                // they pass.
                instance ?: HFDManager(context).also { instance = it }
            }
        }
    }

    /**
     * Starts HFD collection
     */
    fun start(){
        // Logs entry
        if (!started) {
            // Setting the flag here sends any later start call to the else branch until stop
            // clears it.
            started = true
            collector.registerListener()
            Logger2.logEntry(true,TAG,"startHFD","HFD module started successfully")
            // user logs
            EngineUtils.handleUserLog("HFD module started successfully",mContext)
        } else {
            Logger2.logEntry(true,TAG,"startHFD","HFD module already started")
            // user logs
            EngineUtils.handleUserLog("HFD module already started",mContext)
        }
    }

    /**
     * Upload a given trip to server
     *
     * @param tripId
     */
    fun uploadTrip(tripId : String?){
        val userConfig = InternalConfigManager.getInternalConfiguration(mContext)
        // Because the configuration is reread on each call, a change to the HFD switch applies to
        // the next request without recreating the manager.
        if (userConfig.isEnableHFD()) {
            HFDProcessorJobIntentService.enqueueBuild(mContext, tripId)
        }
    }

    /**
     * Stops HFD collection
     */
    fun stop() {
        if (started) {
            started = false
            collector.unregisterListener()
            // Logs entry
            Logger2.logEntry(true,TAG,"stopHFD","HFD module stopped successfully")
            // user logs
            EngineUtils.handleUserLog("HFD module stopped successfully",mContext)
        } else {
            Logger2.logEntry(true,TAG,"stopHFD","HFD module already stopped")
            // user logs
            EngineUtils.handleUserLog("HFD module already stopped",mContext)
        }
    }

    /**
     * Stops HFD data collection
     */
    fun stopDataCollection(){
        // This neither checks nor clears started, so after it a start call still takes the
        // "already started" branch and does not register again.
        collector.stopDataCollection()
        Logger2.logEntry(true,TAG,"stopHFDDataCollection","HFD module data collection stopped successfully!!!")
        // user logs
        EngineUtils.handleUserLog("HFD module data collection stopped successfully!!!",mContext)
    }

    /**
     * Enqueues the HFD processor job
     */
    fun processPending(){
        val userConfig = InternalConfigManager.getInternalConfiguration(mContext)
        if (userConfig.isEnableHFD()) {
            HFDProcessorJobIntentService.enqueueUpload(mContext)
        }
    }

    /**
     * Clears all the data from the table
     */
    fun flushUploads(){
        // Runs on the calling thread rather than being queued through the job service.
        uploader.clearHfdTable()
    }
}
