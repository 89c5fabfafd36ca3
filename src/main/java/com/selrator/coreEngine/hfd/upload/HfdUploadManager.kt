/*
 * Sends the latest HFD row's GPS payload as a protobuf POST and allows only one upload at a time.
 * startUpload is the entry point: under a class lock it refuses to start while uploadInProgress is
 * true. startUploadInternal then checks network, upload mode and due time, drops expired trip
 * blocks and builds the payload, and uploadHfd adds credentials and sends the request. The hfd,
 * block and chunk ids travel in the request extras under the keys exposed here. HfdUploadCallback
 * reads those ids back and later resets the flag through setUploadInProgress.
 */
package com.selrator.coreEngine.hfd.upload

import android.content.Context
import com.selrator.coreEngine.InternalConfiguration.HfdConfigManager
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.hfd.file.AsyncFileWriter
import com.selrator.coreEngine.hfd.file.HFDUtils
import com.selrator.coreEngine.hfd.model.HFDChunk
import com.selrator.coreEngine.hfd.model.HFDTripInfoWrapper
import com.selrator.coreEngine.hfd.path.FilePaths
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.networking.manager.NetworkingManager
import com.selrator.coreEngine.networking.request.RequestTypes
import com.selrator.coreEngine.networking.request.WebServiceRequest
import com.selrator.coreEngine.persistence.manager.PersistenceManager
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.base.TripBlockCleaner
import com.selrator.coreEngine.persistence.model.entity.HfdEntity
import com.selrator.coreEngine.proto.ProtoUtil
import com.selrator.coreEngine.upload2.UploadModeManager
import com.selrator.json.JsonUtils
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object HfdUploadManager {

    private val tag = "HFD_U"
    /**
     * These key strings are read by HfdUploadCallback through the getters below, so the writer of
     * the extras and their reader always use the same keys.
     */
    private val hfdIdKey = "hfdID"
    private val blockIdKey = "blockID"
    private val chunkIdKey = "chunkID"

    fun getHfdIdKey(): String {
        return hfdIdKey
    }

    fun getBlockIdKey(): String {
        return blockIdKey
    }

    fun getChunkIdKey(): String {
        return chunkIdKey
    }

    /**
     * A single thread shared by every HfdUploadCallback, so cleanup and readiness calls run in
     * submission order and never overlap.
     */
    private val uploadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * True from a request that sendRequest accepted until a callback resets it. startUpload reads
     * and writes it inside its class lock, while setUploadInProgress and isUploadInProgress touch
     * it without that lock.
     */
    private var uploadInProgress = false

    /**
     * Used by HfdUploadCallback after it has handled a response, so that a later startUpload is
     * not refused as a duplicate.
     */
    fun setUploadInProgress(inProgress: Boolean) {
        uploadInProgress = inProgress
    }

    /**
     * uploadHfd passes the client's scopeToken, which goes in as a bearer token, and the client's
     * secondaryKey as customerId. Both have already been checked to be non-empty; messageTypeId is
     * a fixed value.
     */
    private fun buildRequestHeaders(
        tripId: String,
        scopeToken: String,
        customerId: String,
        userId: String,
        deviceId: String
    ): HashMap<String, String> {

        return hashMapOf(
            "Authorization" to "Bearer $scopeToken",
            "orgId" to customerId,
            "messageTypeId" to "MB-HFD-MSG0001",
            "tripId" to tripId,
            "userId" to userId,
            "deviceId" to deviceId
        )
    }

    /**
     * Declares the body as protobuf, matching the ProtoUtil bytes that uploadHfd sends.
     */
    private fun buildContentHeaders(): HashMap<String, String> {
        return hashMapOf("Content-Type" to "application/protobuf")
    }

    /**
     * Returns true only when sendRequest accepts the request. Every failed check on the way logs
     * and leaves retVal false, and any exception is logged and also gives false, so the caller can
     * use the result directly as the in-progress flag.
     */
    private fun uploadHfd(
        tripId: String,
        hfdEntity: HfdEntity,
        httpRequestBody: HFDTripInfoWrapper?,
        context: Context?
    ): Boolean {
        var retVal = false
        try {
            if (context != null) {
                if (EngineUtils.isNetworkAvailable(context)) {
                    Logger2.logEntry(
                        true,
                        tag,
                        "uploadHFD invoked with HFD_ID : ",
                        hfdEntity.hfdId.toString()
                    )

                    // Credentials are required: missing client details, an empty scope token or an
                    // empty customer id each log a message and stop the upload before any bytes
                    // are built.
                    val clientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails()
                    if (clientDetails != null) {
                        val scopeToken = clientDetails.scopeToken

                        if (!scopeToken.isNullOrEmpty()) {

                            val customerId = clientDetails.secondaryKey
                            if (!customerId.isNullOrEmpty()) {

                                // The wrapper is serialized once, and these same bytes are both
                                // saved in developer mode and sent. A null result stops the
                                // upload.
                                val httpRequestBodyDataInBytes =
                                    ProtoUtil.toProto(httpRequestBody, "HFD")

                                Logger2.logEntry(
                                    true,
                                    tag, "uploadHFD",
                                    "httpRequestBody size ${httpRequestBodyDataInBytes?.size}"
                                )

                                if (httpRequestBodyDataInBytes != null) {
                                    val config = DEMConfiguration.getConfiguration(context)

                                    // In developer mode the bytes and a JSON copy are handed to
                                    // AsyncFileWriter at paths built from the trip id and the
                                    // row's startTs. A write failure is only logged and does not
                                    // stop the upload.
                                    if (config.isDeveloperModeEnabled()) {
                                        try {
                                            AsyncFileWriter.getInstance(context)?.saveBytes(
                                                FilePaths.getTextPath(
                                                    context,
                                                    tripId,
                                                    hfdEntity.startTs
                                                ),
                                                httpRequestBodyDataInBytes
                                            )
                                            AsyncFileWriter.getInstance(context)?.saveString(
                                                FilePaths.getJsonPath(
                                                    context, tripId, hfdEntity.startTs
                                                ),
                                                JsonUtils.toJson2(httpRequestBody)
                                            )
                                        } catch (e: Exception) {
                                            Logger2.logEntry(
                                                true,
                                                tag,
                                                "uploadHFD",
                                                "Exception while writing hfd data to file"
                                            )
                                        }
                                    }

                                    val listOfChunk: List<HFDChunk>? =
                                        httpRequestBody?.payloadSummary?.chunks
                                    // The id of the last chunk is sent along with the request
                                    val chunkId: Int? =
                                        if (listOfChunk?.isNotEmpty() == true) {
                                            // For example, chunks with ids 4, 5 and 6 give chunkId
                                            // 6. A null last element, an empty list or a missing
                                            // summary gives null, and nothing is sent.
                                            listOfChunk[listOfChunk.size - 1]?.chunkId
                                        } else {
                                            null
                                        }

                                    if (chunkId != null) {
                                        val requestManager = NetworkingManager.getInstance()
                                        val webServiceRequest = WebServiceRequest
                                            .Builder(
                                                RequestTypes.DataType.HFD, RequestTypes.HttpMethod.POST,
                                                buildRequestHeaders(
                                                    tripId, scopeToken, customerId,
                                                    clientDetails.userId, clientDetails.deviceId
                                                ),
                                                buildContentHeaders(),
                                                httpRequestBodyDataInBytes,
                                                FilePaths.getUploadUrl(context)
                                            )
                                            .setNetworkType(RequestTypes.NetworkType2.ANY)
                                            .setPriority(RequestTypes.Priority.DEFAULT)
                                            .setRetryCount(
                                                HfdConfigManager.instance.getConfiguration(
                                                    context
                                                ).hfdTransmission.retryCount
                                            )
                                            // Ids read back by the response callback to clear the uploaded data
                                            .setExtras(
                                                hashMapOf(
                                                    hfdIdKey to hfdEntity.hfdId,
                                                    blockIdKey to hfdEntity.tripBlockId,
                                                    chunkIdKey to chunkId
                                                )
                                            )
                                            .build()

                                        // The callback receives the shared uploadExecutor. The
                                        // value returned here becomes uploadInProgress in
                                        // startUpload.
                                        retVal = requestManager.sendRequest(
                                            context,
                                            webServiceRequest,
                                            HfdUploadCallback(uploadExecutor)
                                        )
                                        Logger2.logWithTagAndDetail(
                                            tag,
                                            "uploadHFD : RequestStatus : ",
                                            retVal.toString()
                                        )
                                    } else {
                                        Logger2.logWithTagAndDetail(
                                            tag,
                                            "uploadHFD",
                                            "Chunk list is empty!!"
                                        )
                                    }
                                } else {
                                    Logger2.logWithTagAndDetail(
                                        tag,
                                        "uploadHFD",
                                        "Http request body is empty!!!"
                                    )
                                }
                            } else {
                                Logger2.logEntry(
                                    true,
                                    tag,
                                    "uploadHFD",
                                    "CustomerID is Empty or NULL." +
                                            "Hence, Upload request can't be" +
                                            " made!!!"
                                )
                            }
                        } else {
                            Logger2.logEntry(
                                true,
                                tag,
                                "uploadHFD",
                                "ScopeToken is Empty or NULL.Hence, Upload request can't be made!!!"
                            )
                        }
                    } else {
                        Logger2.logWithTagAndDetail(
                            tag,
                            "uploadHFD",
                            "DEMClientDetails is NULL. Hence, Upload request can't be made!!!"
                        )
                    }
                } else {
                    Logger2.logEntry(true, tag, "uploadHFD", "ErrorNetworkOperation")
                }
            } else {
                Logger2.logWithTagAndDetail(tag, "uploadHFD", "Context is null")
            }

        } catch (e: Exception) {
            Logger2.logEntry(true, tag, "uploadHFD", "Exception : ${e.localizedMessage}")
        }
        return retVal
    }

    /**
     * Returns true only when a request was sent. The checks run in this order: network, upload
     * mode, latest row present and due, trip block found and not cleared as expired, trip id
     * present, payload built. Any failed check returns false with nothing sent.
     */
    private fun startUploadInternal(context: Context, sdkDatabase: SDKDatabase): Boolean {
        if (!EngineUtils.isNetworkAvailable(context)) {
            Logger2.logEntry(true, tag, "startHFDUploadInternal", "ErrorNetworkOperation")

            return false
        }

        if (!UploadModeManager.shouldUploadNow(context)) {
            Logger2.logEntry(
                true,
                tag,
                "startHFDUploadInternal",
                "Can't upload in Defer/Hold mode"
            )
            return false
        }

        Logger2.logWithTagAndDetail(tag, "startHFDUploadInternal", "HFD upload started!!")

        // getLatest chooses the one row sent per call, and an empty table ends the attempt.
        val hfdEntity: HfdEntity? = sdkDatabase.tripBlockCleanupDao.getLatest()
        if (hfdEntity == null) {
            Logger2.logWithTagAndDetail(tag, "startHFDUpload", "HFD table is empty!!")
            return false
        } else {
            Logger2.logWithTagAndDetail(
                tag,
                "startHFDUpload : HFD",
                hfdEntity.toString()
            )

            // Whether the upload is due is judged from the row's endTs.
            if (!UploadModeManager.isUploadDue(context, hfdEntity.endTs)) {
                return false
            }
        }


        // A null tripBlockDao gives a null entity as well, so both cases end the attempt here.
        val tripBlockEntity = sdkDatabase.tripBlockDao?.getById(hfdEntity.tripBlockId)
        if (tripBlockEntity == null) {
            return false
        } else if (!TripBlockCleaner.clearExpiredTripBlock(
                tripBlockEntity,
                sdkDatabase, context
            )
        ) {
            // When clearExpiredTripBlock returns false, every check runs again from the top, and
            // the next pass works on whatever row getLatest then returns.
            return this.startUploadInternal(context, sdkDatabase)
        }

        val tripId = tripBlockEntity.tripId ?: return false

        // The payload covers the block between the row's startTs and endTs, together with its
        // chunkCount; a null payload makes the call return false.
        val hfdTripInfoWrapper: HFDTripInfoWrapper? = HFDUtils.getGPSPayload(
            sdkDatabase,
            hfdEntity.tripBlockId,
            tripId,
            hfdEntity.startTs,
            hfdEntity.endTs,
            hfdEntity.chunkCount
        )

        return hfdTripInfoWrapper?.let { hfdTripInfo ->
            uploadHfd(tripId, hfdEntity, hfdTripInfo, context)
        } ?: false
    }

    fun isUploadInProgress(): Boolean {
        return uploadInProgress
    }

    /**
     * Returns true only when this call started an upload. A null context returns the current flag
     * unchanged, a call made while an upload is running returns false, and a null sdkDatabase
     * leaves the flag false.
     */
    fun startUpload(context: Context?, sdkDatabase: SDKDatabase?): Boolean {
        if (context != null) {
            // Locking on the class object stops two callers from both seeing false and both
            // sending a request.
            synchronized(HfdUploadManager::class.java) {
                if (!uploadInProgress) {
                    if (sdkDatabase != null) {
                        uploadInProgress = startUploadInternal(context, sdkDatabase)
                        if (!uploadInProgress) {
                            // When nothing was sent no callback will follow, so the readiness call
                            // that the callback would make is made here instead.
                            PersistenceManager.getInstance(context)?.isDatabaseReady()
                        }
                    } else {
                        Logger2.logWithTagAndDetail(
                            tag,
                            "startHFDUpload ",
                            "SDKManager instance is null"
                        )
                    }
                } else {
                    Logger2.logEntry(
                        true,
                        tag,
                        "startHFDUpload",
                        "HFD upload is already in progress. Hence returning from duplicate call"
                    )
                    return false
                }
            }

        } else {
            Logger2.logWithTagAndDetail(tag, "startHFDUpload", "Context is null!!")
        }

        return uploadInProgress
    }
}
