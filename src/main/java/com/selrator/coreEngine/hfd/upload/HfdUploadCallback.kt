/*
 * Handles the server's reply to one HFD upload request sent by HfdUploadManager. It reads the hfd,
 * block and chunk ids back from the response extras, where uploadHfd stored them under the same
 * keys. On success it queues the row cleanup on the shared executor, and that task then clears
 * uploadInProgress and asks HFDManager to process pending work. On failure it queues only a
 * database readiness call and clears the flag at once. The success, failure and null-response
 * branches each set the flag back to false, the success branch only once its executor task has
 * run.
 */
package com.selrator.coreEngine.hfd.upload

import android.content.Context
import com.selrator.coreEngine.hfd.HFDManager
import com.selrator.coreEngine.hfd.file.HFDUtils
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.networking.manager.NetworkingManager
import com.selrator.coreEngine.networking.request.WebServiceResponse
import com.selrator.coreEngine.persistence.manager.PersistenceManager
import com.selrator.coreEngine.persistence.model.SDKDatabase
import java.util.concurrent.ExecutorService

/**
 * The executor is HfdUploadManager's uploadExecutor, a single-thread executor, so cleanup and
 * readiness tasks from successive responses run one at a time in the order they were submitted.
 */
class HfdUploadCallback(
    private val executorService: ExecutorService
) : NetworkingManager.ResponseListener {
    private val tag = "HFD_U_RC"

    override fun onResponse(webServiceResponse: WebServiceResponse?, context: Context) {
        if (webServiceResponse != null) {
            // These casts rely on the types that uploadHfd puts under these keys: the hfd and
            // block ids as Long and the chunk id as Int.
            val hfdId: Long = webServiceResponse.extras[HfdUploadManager.getHfdIdKey()] as Long
            val blockId: Long = webServiceResponse.extras[HfdUploadManager.getBlockIdKey()] as Long
            val chunkId: Int = webServiceResponse.extras[HfdUploadManager.getChunkIdKey()] as Int

            if (webServiceResponse.isSuccess) {

                EngineUtils.handleUserLog(
                    "HFD Upload is successful for HFD_ID = $hfdId" +
                            " , BLOCK_ID = $blockId and response code :  ${webServiceResponse.responseCode}\n",
                    context
                )

                Logger2.logEntry(
                    true,
                    tag,
                    "onResult",
                    " HFD Upload is successful for HFD_ID = $hfdId" +
                            " , BLOCK_ID = $blockId and response code : ${webServiceResponse.responseCode}\n"
                )
                // Cleanup happens off this thread, so uploadInProgress stays true until the queued
                // task finishes.
                onUploadSuccess(blockId, hfdId, chunkId, context)
            } else {
                // On failure no rows are cleared here. The readiness call is queued on the
                // executor, and the flag is reset right away instead of waiting for that task.
                scheduleCacheClear(context)

                HfdUploadManager.setUploadInProgress(false)

                EngineUtils.handleUserLog(
                    "HFD Upload is failed for HFD_ID = $hfdId" +
                            " , BLOCK_ID = $blockId and server response code :  ${webServiceResponse.responseCode}\n",
                    context
                )

                Logger2.logEntry(
                    true,
                    tag,
                    "onResult",
                    "HFD Upload is failed for HFD_ID = $hfdId" +
                            " , BLOCK_ID = $blockId and server response code : ${webServiceResponse.responseCode}\n"
                )
            }
        } else {
            // A null response clears uploadInProgress, so a later startUpload can retry the
            // pending rows.
            HfdUploadManager.setUploadInProgress(false)
            Logger2.logWithTagAndDetail(tag, "onResult", "DE response is null")
        }
    }

    /**
     * Deletes the uploaded data with HFDUtils.clearTableOnHFDUpload on the executor, using the ids
     * sent with the request. isDatabaseReady is called only when that clear returns true, while
     * the flag reset and finishUpload run in either case.
     */
    private fun onUploadSuccess(blockId: Long, hfdId: Long, chunkId: Int, context: Context) {
        try {
            val sdkDatabaseInstance: SDKDatabase? = PersistenceManager.getInstance(context)?.database
            // If the database is null, the executor task never runs and uploadInProgress is
            // cleared here.
            if (sdkDatabaseInstance == null) HfdUploadManager.setUploadInProgress(false)
            sdkDatabaseInstance?.let { sdkDatabase ->
                executorService.execute {
                    if (HFDUtils.clearTableOnHFDUpload(sdkDatabase, hfdId, blockId, chunkId)) {
                        PersistenceManager.getInstance(context)?.isDatabaseReady()
                    }
                    // The flag is cleared before finishUpload, so any startUpload made during or
                    // after it is not refused as a duplicate.
                    HfdUploadManager.setUploadInProgress(false)
                    finishUpload(context)
                }
            }
        } catch (e: Exception) {
            // Only exceptions raised while fetching the database or submitting the task reach this
            // catch. On this path uploadInProgress keeps its current value.
            Logger2.logEntry(true, tag, "onSuccessResult", "Exception : ${e.localizedMessage}")
        }
    }

    private fun finishUpload(context: Context) {
        HFDManager.getInstance(context)?.processPending()
    }

    private fun scheduleCacheClear(context: Context) {
        executorService.execute(ClearCacheRunnable(context))
    }

    /**
     * Wraps the readiness call so that the failure branch only submits it to the executor and
     * returns.
     */
    private class ClearCacheRunnable(val context: Context) : Runnable {
        override fun run() {
            PersistenceManager.getInstance(context)?.isDatabaseReady()
        }
    }
}
