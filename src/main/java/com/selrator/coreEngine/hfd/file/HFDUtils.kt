package com.selrator.coreEngine.hfd.file

import android.util.Pair
import com.selrator.coreEngine.configuration.ConfigurationValidator
import com.selrator.coreEngine.encryption.CipherFileUtils
import com.selrator.coreEngine.datastore.DataStore
import com.selrator.coreEngine.driving.DEMDrivingEngineManager
import com.selrator.coreEngine.hfd.model.HFDChunk
import com.selrator.coreEngine.hfd.model.HFDDeviceInfo
import com.selrator.coreEngine.hfd.model.HFDLocationData
import com.selrator.coreEngine.hfd.model.HFDPacketMetaData
import com.selrator.coreEngine.hfd.model.HFDPacketSummary
import com.selrator.coreEngine.hfd.model.HFDTripInfoWrapper
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity
import com.selrator.coreEngine.persistence.model.entity.TripStateEntity
import com.google.gson.GsonBuilder

object HFDUtils {

    private var TAG = "HFDUtils"

    /**
     * Only trip states -1 through 4 have a type code. Any other state gets no chunk in
     * getGPSPayload.
     */
    private val TYPE_CODE_MAP = hashMapOf(
        -1 to -1,
        0 to 0,
        1 to 1,
        2 to 2,
        3 to 3,
        4 to 4
    )

    private var BYTES_PER_MB = 1000 * 1000
    private var FIXED_OVERHEAD_A = 35L
    private var FIXED_OVERHEAD_B = 84L
    private var LOOKUP_OFFSET = 17L
    private var STEP_SIZE = 61L
    private var MILLIS_PER_SECOND = 1000L
    /**
     * 35 + 84 + 1000 = 1119 bytes. Every chunk starts at this size before any location is counted.
     */
    private fun getBaseOverhead(): Long = FIXED_OVERHEAD_A + FIXED_OVERHEAD_B + MILLIS_PER_SECOND
    /**
     * 1119 + 17 = 1136 bytes. A payload limit below this is rejected because the first chunk
     * cannot fit even one location.
     */
    private val MIN_PAYLOAD_THRESHOLD = getBaseOverhead() + LOOKUP_OFFSET

    /**
     * Builds [HFDPacketMetaData] containing client identification
     * details, the message id and the current timestamp.
     *
     * @return Metadata wrapper containing client info
     */
    private fun buildClientDetails(): HFDPacketMetaData {
        // The message timestamp is taken when the payload is built, not from the trip data.
        val clientDetails = DEMDrivingEngineManager.ClientDetailsAccessor.getClientDetails()
        return HFDPacketMetaData(
            secondaryKey = clientDetails.secondaryKey,
            userId = clientDetails.userId,
            messageTS = System.currentTimeMillis(),
            messageId = "MB-HFD-MSG0001",
            deviceId = clientDetails.deviceId
        )
    }

    /**
     * Builds [HFDDeviceInfo] with platform details like OS type,
     * OS version, device model, and app version.
     *
     * @return Device metadata object
     */
    private fun buildDeviceInfo(): HFDDeviceInfo = HFDDeviceInfo(
        appVersion = EngineUtils.getAppVersionName(DEMDrivingEngineManager.getContext()),
        device = EngineUtils.getDeviceModel(),
        osVersion = EngineUtils.getOsVersion(),
        osType = "A"
    )

    /**
     * Builds the final [HFDPacketSummary] payload to be sent
     * to the backend. Includes version, device info, trip ID, locale, and chunk list.
     *
     * @param tripId The trip identifier
     * @param tripChunks List of [HFDChunk] objects representing trip segments
     * @return Encapsulated payload object
     */
    private fun buildPayload(tripId: String, tripChunks: ArrayList<HFDChunk>) = HFDPacketSummary(
        sdkVersion = EngineUtils.getVersionName(),
        deviceInfo = buildDeviceInfo(),
        tripId = tripId,
        locale = DataStore.getDeviceLocale(DEMDrivingEngineManager.getContext()),
        chunks = tripChunks
    )

    /**
     * ### Summary
     * Generates the HFD GPS payload wrapped in an
     * [HFDTripInfoWrapper] object for uploading recorded trip GPS telemetry.
     *
     * ### Overview
     * <ul>
     *   <li>Validates all required input parameters; returns `null` immediately if any are invalid.</li>
     *   <li>Retrieves trip state records overlapping the given time range (trip states -1 and 0).</li>
     *   <li>For each trip state with location data, fetches GPS records and maps them
     *       into [HFDChunk] objects with appropriate type codes.</li>
     *   <li>Builds client metadata, device info, and assembles the final [HFDTripInfoWrapper] payload.</li>
     *   <li>Logs the size of the serialized JSON payload if developer mode is enabled.</li>
     *   <li>Returns the assembled [HFDTripInfoWrapper], or `null` on failure.</li>
     * </ul>
     *
     * @param database        The SDK database instance supplying all DAO access.
     * @param tripBlockId     The trip block identifier used to filter trip state records.
     * @param tripId          The trip identifier used in the payload.
     * @param startTs         The start timestamp of the range; must be non-null.
     * @param endTs           The end timestamp of the range; must be non-null.
     * @param chunkCounter    The starting chunk counter; each trip state with location data increments it by 1.
     * @return                An [HFDTripInfoWrapper] containing the full HFD payload,
     *                        or `null` if any input is invalid or an exception is thrown.
     * @throws                Caught internally; logs the exception localizedMessage and returns `null`.
     *
     * @see HFDTripInfoWrapper
     * @see HFDChunk
     * @see TYPE_CODE_MAP
     * @see ConfigurationValidator.getCurrentConfiguration
     *
     * ### Example Usage
     * ```kotlin
     * val wrapper: HFDTripInfoWrapper? = getGPSPayload(
     *     database = db,
     *     tripBlockId = 42L,
     *     tripId = "trip-abc-123",
     *     startTs = 1_700_000_000_000L,
     *     endTs = 1_700_003_600_000L,
     *     chunkCounter = 0
     * )
     * ```
     */
    fun getGPSPayload(
        database: SDKDatabase?,
        tripBlockId: Long?,
        tripId: String?,
        startTs: Long?,
        endTs: Long?,
        chunkCounter: Int?
    ): HFDTripInfoWrapper? {
        //Early Null Check
        if (database == null || tripBlockId == null || tripId.isNullOrBlank() || startTs == null || endTs == null || chunkCounter == null) {
            // A blank tripId counts as invalid here, the same as a null one.
            Logger2.logEntry(true, TAG, "getGPSPayload", "returning empty string, as passed args are null!!!")
            return null
        }
        try {
            var chunkCount = chunkCounter
            val tripChunks = ArrayList<HFDChunk>()
            val tripSummaries: List<TripStateEntity>? =
                database.tripSummaryDao
                    ?.getOverlapping(tripBlockId, startTs, endTs, listOf(-1, 0))

            // If there are no overlapping trip states, the payload is still built with an empty
            // chunk list instead of returning null.
            tripSummaries?.let {
                if (tripSummaries.isNotEmpty()) {
                    for (tripSummary in tripSummaries) {
                        // The trip state's range is clamped to the requested window, so locations
                        // outside startTs..endTs are never fetched even when the state spans
                        // beyond it.
                        val effectiveStart = if (tripSummary.startTs < startTs) startTs else tripSummary.startTs
                        val effectiveEnd = if (tripSummary.endTs > endTs) endTs else tripSummary.endTs

                        val rawGpsData = database.locationDao?.getLocationsByTripBlock(
                            tripSummary.tripBlockId,
                            effectiveStart,
                            effectiveEnd
                        )

                        if (rawGpsData!!.isNotEmpty()) {
                            // The counter only moves for trip states that returned rows. With
                            // chunkCounter 0 and two such states, the chunks get ids 1 and 2.
                            chunkCount++
                            val typeCode = TYPE_CODE_MAP[tripSummary.tripState]
                            // A trip state with no entry in TYPE_CODE_MAP still uses up a chunk
                            // id, but it adds no chunk.
                            typeCode?.let {
                                tripChunks.add(buildChunkSummary(
                                    chunkCount,
                                    typeCode,
                                    toRecords(rawGpsData)
                                ))
                            }
                        }
                    }
                }
            }

            // Build payload summary
            val payload = HFDTripInfoWrapper(
                clientDetails = buildClientDetails(),
                payloadSummary = buildPayload(tripId, tripChunks)
            )

            // The JSON is only serialized to log its length in developer mode. The returned
            // payload is the same either way.
            if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled) {
                val json = GsonBuilder().setPrettyPrinting().create().toJson(payload)
                Logger2.logWithTagAndDetail(TAG, "getGPSPayload", "payload size : ${json.length}")
            }

            // Any exception, including one from a DAO call, falls through to return null, so
            // callers cannot tell bad input from a failure.
            return payload
        } catch (e: Exception) {
            Logger2.logWithTagAndDetail(TAG, "getGPSPayload", "Exception : ${e.localizedMessage}")
        }
        return null
    }


    /**
     * ### Summary
     * Splits the HFD GPS data stored in the database into size-bounded time-range
     * chunks, each of which fits within the given payload size limit (in MB).
     *
     * ### Overview
     * <ul>
     *   <li>Validates inputs; returns an empty list immediately if any are invalid or the
     *       payload size is below [MIN_PAYLOAD_THRESHOLD].</li>
     *   <li>Retrieves all qualifying trip state records for the trip block, filtered to
     *       trip states -1 and 0.</li>
     *   <li>For each trip state, counts the available GPS records by system timestamp
     *       and iteratively fills the current chunk up to the number of locations that still fit.</li>
     *   <li>When a chunk is full, the Nth location's system timestamp is used as the
     *       chunk's end boundary, and the next chunk begins at that timestamp.</li>
     *   <li>A trailing partial chunk is emitted if GPS data was counted but not yet
     *       committed to a full chunk.</li>
     *   <li>Logs the collected chunk boundaries.</li>
     * </ul>
     *
     * @param database        The SDK database instance supplying all DAO access.
     * @param tripBlockId     The trip block identifier used to look up trip state records.
     * @param payloadSizeInMB The maximum payload size allowed per chunk, in megabytes.
     *                        The byte threshold is derived as `payloadSizeInMB * 1_000_000`.
     * @return                A list of [Pair] objects where `first` is the chunk's start timestamp
     *                        (epoch ms) and `second` is the chunk's end timestamp (epoch ms).
     *                        Returns an empty list if inputs are invalid.
     * @throws                Caught internally; logs the exception localizedMessage and returns
     *                        whatever was collected up to the point of failure.
     *
     * @see TripStateEntity
     * @see MIN_PAYLOAD_THRESHOLD
     *
     * ### Example Usage
     * ```kotlin
     * val timestamps = getHFDTableTimeStamps(
     *     database = db,
     *     tripBlockId = 42L,
     *     payloadSizeInMB = 1.0f
     * )
     * // timestamps: [(tsA, tsB), (tsB, tsC), ...]
     * ```
     */
    fun getHFDTableTimeStamps(
        database: SDKDatabase?,
        tripBlockId: Long?,
        payloadSizeInMB: Float?
    ): ArrayList<Pair<Long, Long>> {

        val timeStamps = ArrayList<Pair<Long, Long>>()
        val chunkContent = ArrayList<String>()
        val logString = StringBuilder()

        //Early Null Check
        if (database == null || tripBlockId == null || tripBlockId == 0L
            || payloadSizeInMB == null || (payloadSizeInMB * BYTES_PER_MB).toFloat() < MIN_PAYLOAD_THRESHOLD
        ) {
            Logger2.logEntry(
                true,
                TAG,
                "getHFDTableTimeStamps",
                "returning empty list, payloadSizeInMB is too small = $payloadSizeInMB"
            )
            return timeStamps
        }


        try {
            var chunkSize = getBaseOverhead()
            // Truncation to Long drops any fraction of a byte. The loop arithmetic stays integral
            // from here on.
            val maxBytes = (payloadSizeInMB * BYTES_PER_MB).toLong()
            var hasUnclosedChunk = false
            val tripStateList = database.tripSummaryDao?.getByBlockFiltered(tripBlockId, listOf(-1, 0))
                ?: emptyList()

            // This stays null until one trip state has been fully walked. While it is null, a
            // zero-capacity close has no end to use and stops with 0.
            var full: TripStateEntity? = null
            var chunkStartTs = 0L
            var log = "METADATA_HEADER,SUMMARY_HEADER,BUFFER,"

            for (tripState in tripStateList) {

                // Trip states with an empty or inverted time range are skipped. They neither open
                // a chunk nor change full.
                if (tripState.endTs <= tripState.startTs) continue
                // The first trip state that gets processed sets the start of the first chunk.
                // After that, only a closed chunk moves chunkStartTs.
                if (chunkStartTs == 0L) chunkStartTs = tripState.startTs

                // The count is taken by system timestamp over the whole trip state. It is not
                // limited to tripBlockId, while the Nth-row lookups below are.
                var remaining = database.locationDao!!.countLocationsBySystemTs(tripState.startTs, tripState.endTs)
                var gpsCountChunk = 0L
                var tableStartTs = tripState.startTs

                while (true) {
                    // Each pass works out how many more locations fit in the current chunk. With 1
                    // MB, maxBytes is 1,000,000 and a fresh chunk starts at 1119 bytes, so
                    // (1,000,000 - (1119 + 17)) / 61 = 16374 locations; integer division drops the
                    // 50-byte remainder.
                    val maxLocations = (maxBytes - (chunkSize + LOOKUP_OFFSET)) / STEP_SIZE
                    // If everything left in this trip state fits, it is added to the open chunk
                    // with its per-state overhead and the loop ends. The chunk stays open so the
                    // next trip state can keep filling it.
                    if (remaining < maxLocations){
                        chunkSize += (remaining * STEP_SIZE) +LOOKUP_OFFSET
                        // A chunk is only marked unclosed when it holds locations, so a trip state
                        // with zero locations never adds a trailing pair by itself.
                        if (remaining > 0L) hasUnclosedChunk = true
                        log += "CHUNK_HEADER_TYPE=${tripState.tripState},Loc=${remaining},"
                        break
                    } else {
                        // When nothing more fits (maxLocations is 0), the chunk is closed without
                        // taking more rows. Its end is then the previous trip state's end, or the
                        // location already counted into this state.
                        val fullEndTs = if (maxLocations == 0L) {
                            if (gpsCountChunk == 0L) {
                                if (full != null) full.endTs else 0L
                            } else {
                                database.locationDao!!.getLastLocation(gpsCountChunk,
                                    tripState.startTs,tripBlockId
                                )?.systemTs?:0L
                            }
                        } else {
                            // The chunk takes exactly maxLocations rows. The system timestamp of
                            // the last of those rows becomes this chunk's end and the next chunk's
                            // start, so neighbouring pairs share a boundary timestamp.
                            gpsCountChunk += (maxLocations)
                            val lastTs = database.locationDao!!.getLastLocation(
                                maxLocations,
                                tableStartTs,tripBlockId
                            )?.systemTs?:0L
                            chunkSize += STEP_SIZE * maxLocations
                            lastTs
                        }
                        // A zero end means no boundary row was found. The trip state is abandoned
                        // here and its remaining count is not carried forward.
                        if (fullEndTs == 0L) {
                            Logger2.logEntry(true, TAG, "getHFDTableTimeStamps", "unable to fetch Nth location")
                            break
                        }

                        timeStamps.add(Pair(chunkStartTs, fullEndTs))
                        logString.append("$chunkStartTs, $fullEndTs\n")

                        chunkContent.add(log +
                            "CHUNK_HEADER_TYPE=${tripState.tripState},Loc=${maxLocations}, currentSize = $chunkSize")
                        // Sizes and log markers start again from the base overhead for the next
                        // chunk. This matches the starting value set before the loop, so every
                        // chunk is measured the same way.
                        chunkSize = getBaseOverhead()
                        chunkStartTs = fullEndTs
                        hasUnclosedChunk = false
                        log = "METADATA_HEADER,SUMMARY_HEADER," +
                                "BUFFER,"
                        tableStartTs = chunkStartTs

                        // Removing the committed rows from remaining is what ends the while loop.
                        // If this line is dropped, the same rows are counted again on every pass.
                        remaining -= maxLocations
                        continue
                    }
                }
                // This remembers the last trip state that was fully walked. Its endTs closes the
                // trailing chunk and also serves as the boundary when a later state cannot fit any
                // rows.
                full = tripState
            }

            // Any partial chunk still open after the last trip state is emitted and ends at that
            // state's endTs. If a boundary lookup failed on the last state, full can still point
            // to the previous state.
            if (hasUnclosedChunk && full != null) {
                val trailingEnd = full.endTs
                timeStamps.add(Pair(chunkStartTs, trailingEnd))
                logString.append("$chunkStartTs, $trailingEnd\n")
                chunkContent.add(log +
                    "CHUNK_HEADER_TYPE=${full.tripState}," +
                            "Loc" +
                            " currentSize=$chunkSize")
            }
        } catch (e: Exception) {
            // On failure, whatever pairs were already added are still returned, so a caller can
            // receive only part of the boundaries.
            Logger2.logEntry(true, TAG, "getHFDTableTimeStamps", "Exception ${e.localizedMessage}")
        }

        Logger2.logEntry(true, TAG, "getHFDTableTimeStamps", "logString:\n $logString")
        return timeStamps
    }

    /**
     * ### Summary
     * Clears or updates HFD table entries in the database after an upload.
     *
     * ### Overview
     * <ul>
     *   <li>Returns `false` immediately if the database reference is `null`.</li>
     *   <li>Deletes the upload record identified by [hfdId], if non-null.</li>
     *   <li>Checks whether any remaining records exist for [tripBlockId]:
     *     <ul>
     *       <li><strong>Count == 0:</strong> All records for the block have been cleaned up.
     *           Decrements the trip block status by 1 if it is positive, then returns `true`.</li>
     *       <li><strong>Otherwise:</strong> Updates the chunk count on the most recent HFD record
     *           (if [chunkCount] is non-null).</li>
     *     </ul>
     *   </li>
     *   <li>In the latter case, logs the latest remaining HFD record.</li>
     * </ul>
     *
     * @param database    The SDK database instance supplying all DAO access.
     * @param hfdId       The identifier of the specific HFD record to delete; if `null`, no row is removed.
     * @param tripBlockId The trip block whose records are evaluated for full cleanup.
     * @param chunkCount  The updated chunk count to write to the latest HFD record when the block
     *                    is not yet fully cleaned. Ignored if `null`.
     * @return            `true` if no HFD records remain for [tripBlockId];
     *                    `false` in all other cases.
     *
     * @see Logger2.logWithTagAndDetail
     *
     * ### Example Usage
     * ```kotlin
     * val cleared = clearTableOnHFDUpload(
     *     database = db,
     *     hfdId = 7L,
     *     tripBlockId = 42L,
     *     chunkCount = 3
     * )
     * if (cleared) { /* No records left for the block */ }
     * ```
     */
    fun clearTableOnHFDUpload(
        database: SDKDatabase?,
        hfdId: Long?,
        tripBlockId: Long?,
        chunkCount: Int?
    ): Boolean {
        // Early Null Check
        if (database == null) return false

        val hfdDao = database.tripBlockCleanupDao
        // The given upload record is deleted before the remaining count is taken, so the count
        // already excludes it.
        hfdId?.let { hfdDao.deleteById(hfdId) }

        val remaining = tripBlockId?.let { hfdDao.countByTripBlockId(tripBlockId) }
        // When tripBlockId is null, remaining is null and the else branch runs, so true is only
        // returned for a known block with no rows left.
        if (tripBlockId != null && remaining == 0) {
            val tripBlockStatus = database.tripBlockDao.getById(tripBlockId)?.status
            tripBlockStatus?.let {
                // The status is lowered by one but never below zero. A status of 0 or a missing
                // block is left as it is.
                if (it > 0)
                    database.tripBlockDao.updateStatus(it - 1, tripBlockId)
            }
            // Returning here skips the log below, which only reports when rows remain.
            return true
        } else {
            chunkCount?.let {
                // The chunk count goes onto whichever record getLatest returns at this point,
                // which is after the delete above.
                hfdDao.updateChunkCount(hfdDao.getLatest()?.hfdId, it)
            }
        }

        Logger2.logWithTagAndDetail(TAG,
            "clearTableOnHFDUpload",
            "After deletion :" + hfdDao.getLatest()
        )

        return false
    }




    /**
     * ### Summary
     * Constructs an [HFDChunk] from a pre-filtered list of GPS records, annotating it
     * with a sequential chunk ID, a type code, and a UTC offset derived from the
     * device's local time zone.
     *
     * ### Overview
     * <ul>
     *   <li>Retrieves the device's time zone raw offset in milliseconds from [DataStore].</li>
     *   <li>Formats that offset as a UTC offset string (e.g. `+05:30`).</li>
     *   <li>Assembles the [HFDChunk] using the chunk ID, type code, UTC offset string,
     *       the GPS time of the first record in the list, and the full record list.</li>
     * </ul>
     *
     * @param chunkCount The sequential identifier for this chunk within the current upload set.
     * @param type       The chunk type code mapped from a [TripStateEntity.tripState] value
     *                   via [TYPE_CODE_MAP].
     * @param hfdRecords The list of [HFDLocationData] GPS records belonging to this chunk;
     *                   must be non-empty, as `gpsTS` is taken from its first element.
     * @return           A fully populated [HFDChunk] ready to be added to the upload payload.
     *
     * @see HFDChunk
     * @see HFDLocationData
     * @see DataStore.getPrefTimeZoneRawOffset
     * @see TYPE_CODE_MAP
     *
     * ### Example Usage
     * ```kotlin
     * val chunk = buildChunkSummary(
     *     chunkCount  = 3,
     *     type        = 1,
     *     hfdRecords  = locationDataList
     * )
     * ```
     */
    private fun buildChunkSummary(
        chunkCount: Int,
        type: Int,
        hfdRecords: List<HFDLocationData>
    ): HFDChunk {
        val timeZoneOffset =
            DataStore.getPrefTimeZoneRawOffset(DEMDrivingEngineManager.getContext())
        // The raw offset in milliseconds is shown as hours and minutes. For example, 19,800,000 ms
        // gives 5 and 30, shown as +05:30.
        val formattedUtc =
            String.format(
                "%s%02d:%02d",
                if (timeZoneOffset >= 0) "+" else "",
                timeZoneOffset / 3600000,
                timeZoneOffset / 60000 % 60
            )
        return HFDChunk(
            chunkId = chunkCount,
            type = type,
            utcOffset = formattedUtc,
            gpsTS = hfdRecords[0].gpsTS,
            gpsData = hfdRecords
        )
    }

    /**
     * ### Summary
     * Converts a single [LocationSensorEntity] into an [HFDLocationData] model
     * object, handling the coordinates differently based on whether developer
     * mode is enabled.
     *
     * ### Overview
     * <ul>
     *   <li>Checks [ConfigurationValidator.getCurrentConfiguration] for the developer mode flag.</li>
     *   <li><strong>Developer mode (on):</strong> the entity's coordinate string is split
     *       directly into latitude and longitude, each truncated to 7 decimal places.</li>
     *   <li><strong>Developer mode (off):</strong> the entity's coordinate string is first decoded via
     *       [CipherFileUtils.decrypt], then split into latitude and longitude. If decoding returns
     *       `null`, the record is dropped and `null` is returned.</li>
     *   <li>Speed and speed accuracy are truncated to 2 decimal places, altitude and bearing
     *       to 1 decimal place, and cast to [Float]; horizontal accuracy is cast to [Int].</li>
     *   <li><strong>Three timestamp fields are preserved from the entity:</strong></li>
     *   <ul>
     *     <li>[LocationSensorEntity.sensorTs] → [HFDLocationData.gpsTS];</li>
     *     <li>[LocationSensorEntity.elapsedTs] → [HFDLocationData.elapsedTS];</li>
     *     <li>[LocationSensorEntity.systemTs] → [HFDLocationData.systemTS];</li>
     *   </ul>
     * </ul>
     *
     * @param locationDataEntity The [LocationSensorEntity] fetched from the database.
     * @return                   An [HFDLocationData] record ready for inclusion in an [HFDChunk],
     *                           or `null` if coordinate decoding fails in non-developer mode.
     *
     * @see HFDLocationData
     * @see LocationSensorEntity
     * @see CipherFileUtils.decrypt
     * @see EngineUtils.truncateDecimal
     * @see ConfigurationValidator.getCurrentConfiguration
     *
     * ### Example Usage — used internally by [toRecords]
     * ```kotlin
     * val record: HFDLocationData? = toRecord(entity)
     * ```
     */
    private fun toRecord(locationDataEntity: LocationSensorEntity): HFDLocationData? {
        // In developer mode the coordinates are stored readable and parsed directly. Otherwise
        // they are decrypted first.
        return if (ConfigurationValidator.getCurrentConfiguration().isDeveloperModeEnabled) {
            HFDLocationData(
                gpsTS = locationDataEntity.sensorTs,
                elapsedTS = locationDataEntity.elapsedTs,
                systemTS = locationDataEntity.systemTs,
                latitude = locationDataEntity.coordinates?.split(",")?.get(
                    0
                )
                    ?.let { EngineUtils.truncateDecimal(it.toDouble(), 7) },
                longitude = locationDataEntity.coordinates?.split(",")?.get(
                    1
                )?.let {
                    EngineUtils.truncateDecimal(it.toDouble(), 7)
                },
                speed = EngineUtils.truncateDecimal(
                    locationDataEntity.speed.toDouble(),
                    2
                ).toFloat(),
                speedAccuracy = EngineUtils.truncateDecimal(
                    locationDataEntity.speedAccuracy.toDouble(),
                    2
                ).toFloat(),
                horizontalAccuracy = locationDataEntity.hAccuracy.toInt(),
                altitude = EngineUtils.truncateDecimal(
                    locationDataEntity.altitude,
                    1
                ).toFloat(),
                bearing = EngineUtils.truncateDecimal(
                    locationDataEntity.bearing.toDouble(),
                    1
                ).toFloat()
            )
        } else {
            // If decryption returns null, the whole record is dropped. A malformed result can
            // still throw while being parsed.
            val coordinates =
                CipherFileUtils.decrypt(locationDataEntity.coordinates, 12)?.split(",")
            coordinates?.let {
                HFDLocationData(
                    gpsTS = locationDataEntity.sensorTs,
                    elapsedTS = locationDataEntity.elapsedTs,
                    systemTS = locationDataEntity.systemTs,
                    latitude = EngineUtils.truncateDecimal(
                            coordinates[0].toDouble(),
                            7
                        ),
                    longitude = EngineUtils.truncateDecimal(
                            coordinates[1].toDouble(),
                            7
                        ),
                    speed = EngineUtils.truncateDecimal(
                        locationDataEntity.speed.toDouble(),
                        2
                    ).toFloat(),
                    speedAccuracy = EngineUtils.truncateDecimal(
                        locationDataEntity.speedAccuracy.toDouble(),
                        2
                    ).toFloat(),
                    horizontalAccuracy = locationDataEntity.hAccuracy.toInt(),
                    altitude = EngineUtils.truncateDecimal(
                        locationDataEntity.altitude,
                        1
                    ).toFloat(),
                    bearing = EngineUtils.truncateDecimal(
                        locationDataEntity.bearing.toDouble(),
                        1
                    ).toFloat()
                )
            }
        }
    }

    /**
     * ### Summary
     * Converts a list of [LocationSensorEntity] database rows into a list of
     * [HFDLocationData] model objects, skipping any entity that cannot be
     * successfully decoded by [toRecord].
     *
     * ### Overview
     * <ul>
     *   <li>Returns an empty [ArrayList] immediately if [entities] is `null` or empty.</li>
     *   <li>Iterates over every [LocationSensorEntity] in [entities] and delegates
     *       per-item conversion to [toRecord].</li>
     *   <li>Items for which [toRecord] returns a non-null [HFDLocationData] are collected
     *       into the output list; `null` results are silently discarded.</li>
     * </ul>
     *
     * @param entities The list of [LocationSensorEntity] rows fetched from the database
     *                 for a given chunk or block; may be `null` or empty — both are
     *                 treated as "no data" and return an empty list immediately.
     * @return         An [ArrayList] of non-null [HFDLocationData] records in the same
     *                 order as the input, with any failed conversions omitted.
     *
     * @see HFDLocationData
     * @see LocationSensorEntity
     * @see toRecord
     *
     * ### Example Usage — used internally by [getGPSPayload]
     * ```kotlin
     * val records: ArrayList<HFDLocationData> = toRecords(entityList)
     * ```
     */
    private fun toRecords(entities: List<LocationSensorEntity>?): ArrayList<HFDLocationData> {
        val data = ArrayList<HFDLocationData>()
        // A null or empty input gives an empty list, and no configuration lookup happens per
        // record.
        if (entities == null || entities.isEmpty())
            return data
        for (locationSensorEntity in entities) {
            val record = toRecord(locationSensorEntity)
            // Records that could not be converted are left out, and the input order is kept for
            // the rest.
            record?.let { data.add(it) }
        }
        return data
    }
}
