package com.selrator.coreEngine.driving.listener

import android.content.Context
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.manager.PersistenceManager
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.dao.TripBlockDao
import com.selrator.coreEngine.persistence.model.dao.TripStateDao
import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity
import com.selrator.coreEngine.persistence.model.entity.TripStateEntity
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Persists trip lifecycle events as trip block and trip state rows. All database work runs in
 * order on one background thread.
 */
class TripEventRecorder(val context: Context): TripEventListener {
    private val logTag = "TBASM"
    /**
     * A single thread keeps the database writes in the order the events arrived, so a state is
     * inserted before a later event updates it.
     */
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val database: SDKDatabase? = PersistenceManager.getInstance(context)?.database
    private val tripStateDao: TripStateDao? = database?.tripSummaryDao
    /**
     * Zero means no usable block. Each event handler skips or no-ops its writes until activity
     * detection sets a real id.
     */
    private var tripBlockId: Long? = 0
    /**
     * Maps a trip state number to the row id last inserted for it, so later events update that
     * same row.
     */
    private val stateIds: HashMap<Int, Long> = HashMap()

    /**
     * To get latest trip block and delete it if it already has a state 3 entry
     * and its status is 0
     *
     * @param tripBlockDao reference of tripBlockDao to read/delete trip blocks
     * @param tripStateDao reference of tripStateDao to look up trip states
     * @return tripBlockId of latest trip block if it has no state 3 entry, else zero
     * **/
    private fun resolveTripBlockId(tripBlockDao: TripBlockDao?, tripStateDao: TripStateDao?): Long {
        // Zero is returned when there is no reusable block, which tells the caller to insert a new
        // one.
        var tripBlockId = 0L
        val latestTripBlock: TripBlockEntity? = tripBlockDao?.getLatest()
        if (tripBlockDao != null
            && tripStateDao != null
            && latestTripBlock != null
            && latestTripBlock.tripBlockId != 0L
        ) {
            // A block with no state 3 row is reused. One that already has state 3 is finished, and
            // a finished block with status 0 is deleted.
            if (tripStateDao.getByStateAndBlock(
                    3,
                    latestTripBlock.tripBlockId
                ) == null
            ) {
                tripBlockId = latestTripBlock.tripBlockId
            } else {
                if (latestTripBlock.status == 0) {
                    tripBlockDao.delete(latestTripBlock)
                    Logger2.logWithTagAndDetail(
                        logTag, "onActivityDetectionStarted",
                        "deleted trip block id = " + latestTripBlock.tripBlockId
                    )
                }
            }
        }

        return tripBlockId
    }

    /** to update a recorded trip state with the given timestamps and the current hfd state
     *
     * @param tripState trip state to be updated
     * @param startTs start timestamp
     * @param endTs end timestamp
     * @return id of the updated trip state, or zero if none was recorded
     * */
    private fun updateTripState(tripState: Int, startTs: Long, endTs: Long): Long {
        // Returns 0 when this state was never inserted since the last reset, and then no row is
        // touched.
        val tripStateId = stateIds[tripState]
        if (tripStateId != null) {
            tripStateDao?.updateEndStatus(
                startTs, endTs,
                InternalConfigManager.getHfdState(context), tripStateId
            )
            return tripStateId
        }
        return 0L
    }

    /** to update a recorded trip state with the given timestamps, status and the current hfd state
     *
     * @param tripState trip state to be updated
     * @param startTs start timestamp
     * @param endTs end timestamp
     * @param tripStatus trip status
     * @return id of the updated trip state, or zero if none was recorded
     * */
    private fun updateTripStateWithType(
        tripState: Int,
        startTs: Long,
        endTs: Long,
        tripStatus: Int
    ): Long {
        val tripStateId = stateIds[tripState]
        if (tripStateId != null) {
            tripStateDao?.updateEndAndStatus(
                startTs, endTs, tripStatus,
                InternalConfigManager.getHfdState(context), tripStateId
            )
            return tripStateId
        }
        return 0L
    }

    /** To insert trip state entity to trip state table and remember its id
     *
     * @param tripState trip state to be recorded
     * @param startTs start timestamp
     * @param endTs timestamp stored as created and updated time of the state
     * @param status status of the trip state
     * @return id of inserted row
     * **/
    private fun insertTripState(
        tripState: Int,
        startTs: Long,
        endTs: Long,
        status: Int
    ): Long? {
        // Stays 0 when tripBlockId is null, so 0 is stored in stateIds and returned.
        var insertedCount: Long? = 0
        tripBlockId?.let {
            insertedCount = tripStateDao?.insert(
                TripStateEntity(
                    it,
                    tripState,
                    startTs,
                    0L,
                    endTs,
                    endTs,
                    status
                )
            )
        }

        if (insertedCount != null) {
            // A later insert of the same state overwrites the id, so updates always hit the newest
            // row.
            stateIds[tripState] = insertedCount as Long
        }
        return insertedCount
    }

    /** To update status of the given trip state for the current trip block
     *
     * @param tripState trip state to be updated
     * @param endTs timestamp of the update
     * **/
    private fun markState(tripState: Int, endTs: Long) {
        tripBlockId?.let {
            tripStateDao?.updateStatusByBlock(endTs, tripState, it)
        }
    }

    /**
     * To update the current trip block with trip id, hfd state and start timestamp
     *
     * @param activityType hfd state to be stored
     * @param startTs trip start timestamp
     * @param tripId trip id
     * **/
    private fun insertTripBlock(activityType: Int, startTs: Long, tripId: String?) {
        tripBlockId?.let {
            database?.tripBlockDao?.updateTrip(tripId, activityType, startTs, it)
        }
    }

    /**
     * To update trip end timestamp in trip block table
     *
     * @param endTs trip/recording end timestamp
     * @param updatedAt timestamp at which trip block is updated
     * **/
    private fun updateTripBlock(endTs: Long, updatedAt: Long) {
        tripBlockId?.let {
            database?.tripBlockDao?.updateEndTime(endTs, updatedAt, it)
        }
    }

    /**
     * Deletes the trip states of the current trip block
     * */
    private fun deleteStatesForBlock() {
        tripBlockId?.let {
            tripStateDao?.deleteByTripBlockId(it)
        }
    }

    /** Logs all rows of the trip block and trip state tables
     * **/
    private fun dumpTripTables() {
        // StringBuffer is synchronized, though all callers run on the single executor thread.
        val printTable = StringBuffer("\nTripBlock\n")

        database?.tripBlockDao?.getAll()?.forEach {
            printTable.append("blockid=${it.tripBlockId} sTs=${it.startTs} eTs=${it.endTs} " +
                    "cAt=${it.createdAt} uAt=${it.updatedAt} sta=${it.status} " +
                    "trp=${it.tripId}\n")
        }

        printTable.append("\nTripState\n")
        tripStateDao?.getAll()?.forEach {
            printTable.append(
                "blockid=${it.tripBlockId} stateid=${it.tripStateId} state=${it.tripState} " +
                        "sTs=${it.startTs} eTs=${it.endTs} cAt=${it.createdAt} uAt=${it.updatedAt} " +
                        "sta=${it.status}\n"
            )
        }
        Logger2.logEntry(
            true,
            logTag,
            "logTripBlockAndStateTable",
            printTable.toString()
        )
    }

    override fun onTripDetectionStopped(isDropSignal: Boolean?, addedToTimelineAtMs: Long?) {
        Logger2.logWithTagAndDetail(logTag, "onTripDetectionStopped", "")
        executor.execute {
            // tripBlockId is read on the executor thread after onActivityDetectionStarted has set
            // it, because queued tasks run in order.
            if (tripBlockId != null) {
                addedToTimelineAtMs?.let { dropTs ->
                    val updatedAt = System.currentTimeMillis()

                    // On a drop signal, the state 1 row ends with status 2 and a state 3 row with
                    // status 0 is added. Otherwise only state 1 is closed, with dropTs as both
                    // timestamps.
                    if (isDropSignal == true) {
                        val updatedCount = updateTripStateWithType(
                            1,
                            dropTs,
                            updatedAt, 2
                        )

                        val insertedCount =
                            insertTripState(
                                3,
                                dropTs,
                                updatedAt, 0
                            )
                        Logger2.logWithTagAndDetail(
                            logTag, "onTripDetectionStopped",
                            "updated state= $updatedCount, inserted state= $insertedCount"
                        )
                    }
                    else {
                        val updatedCount = updateTripState(
                            1,
                            dropTs,
                            dropTs
                        )
                        Logger2.logWithTagAndDetail(
                            logTag, "onTripDetectionStopped",
                            "updated state= $updatedCount"
                        )
                    }
                }
            }
        }
    }

    override fun onActivityDetectionStarted(addedToTimelineAtMs: Long?) {
        executor.execute {
            // The reset runs on the executor thread after the tasks queued earlier, so those still
            // see the map and id of their own block.
            stateIds.clear()
            this.tripBlockId = 0
            val tripBlockDao = database?.tripBlockDao
            var insertedCount: Long? = null
            val updatedAt = System.currentTimeMillis()
            val tripBlockId = resolveTripBlockId(tripBlockDao, tripStateDao)

            addedToTimelineAtMs?.let {
                // With a null timestamp nothing is inserted and tripBlockId stays 0, so later
                // handlers that check for zero do nothing.
                if (tripBlockId != 0L)
                    this.tripBlockId = tripBlockId
                else {
                    insertedCount = tripBlockDao?.insert(
                        TripBlockEntity(
                            null, it, 0L,
                            updatedAt, updatedAt, 0
                        )
                    )
                    // A null insert result leaves tripBlockId null, and the handlers that check
                    // for null then skip their writes.
                    this.tripBlockId = insertedCount
                }
                this.tripBlockId?.let { blockId ->
                    if (blockId != 0L) {
                        insertedCount = insertTripState(
                            0, it,
                            updatedAt, 0
                        )
                        Logger2.logWithTagAndDetail(
                            logTag, "onActivityDetectionStarted",
                            "inserted blck= ${this.tripBlockId} state= $insertedCount"
                        )
                    }
                }
            }
        }
    }

    override fun onTripRecordingStarted(tripId: String?) {
        Logger2.logWithTagAndDetail(logTag, "onTripRecordingStarted", "")
        executor.execute {
            if (tripBlockId != null) {
                val updatedAt = System.currentTimeMillis()
                val hfdState = InternalConfigManager.getHfdState(context)

                // The block and its state are only updated for a positive hfd state. That value is
                // also passed to markState as the state number.
                if (hfdState > 0) {
                    insertTripBlock(hfdState, updatedAt, tripId)
                    markState(hfdState, updatedAt)
                }
                Logger2.logWithTagAndDetail(logTag, "onTripRecordingStarted", "feature count= $hfdState")
            }
        }
    }

    override fun onTripRecordingStopped(tripId: String?, addedToTimelineAtMs: Long?, addedToTimelineAtMs2: Long?) {
        Logger2.logWithTagAndDetail(logTag, "onTripRecordingStopped", "")
        // The hfd state is read on the caller's thread, before queuing, so it reflects the moment
        // the stop was reported.
        val hfdState = InternalConfigManager.getHfdState(context)

        executor.execute {
            if (tripBlockId != null && addedToTimelineAtMs2 != null) {
                var updatedCount: Long? = 0
                var insertedCount: Long? = 0

                addedToTimelineAtMs2.let { pauseTs ->
                    val updatedAt = System.currentTimeMillis()
                    // The block end time uses pauseTs, the second timestamp, while state 3 and the
                    // start of state 4 use the first timestamp.
                    updateTripBlock(pauseTs, updatedAt)

                    addedToTimelineAtMs?.let {
                        updatedCount = updateTripState(
                            3, it,
                            updatedAt
                        )
                        insertedCount = tripStateDao?.insert(
                            TripStateEntity(
                                tripBlockId!!,
                                4, it,
                                pauseTs,
                                updatedAt, updatedAt, hfdState
                            )
                        )
                        insertedCount?.let {id -> stateIds[4] = id }
                    }
                }

                // Runs after the state 4 insert; it deletes only the block's unusable rows (state 1
                // still open, or a row that does not start before its end), so states 3 and 4 stay.
                deleteStatesForBlock()

                dumpTripTables()
                Logger2.logWithTagAndDetail(
                    logTag, "onTripDetectionStarted",
                    "updated block=$tripBlockId , updated state=$updatedCount" +
                            " , inserted state=$insertedCount"
                )
            }
        }
    }

    override fun onTripDetectionStarted(addedToTimelineAtMs: Long?) {
        Logger2.logWithTagAndDetail(logTag, "onTripDetectionStarted", "")
        executor.execute {
            // Unlike the other handlers, this also requires a nonzero block, so it does nothing
            // when no block was created.
            if (tripBlockId != null && tripBlockId != 0L && addedToTimelineAtMs != null) {
                val updatedAt = System.currentTimeMillis()
                val hfdState = InternalConfigManager.getHfdState(context)

                if (hfdState > 0) {
                    insertTripBlock(hfdState, updatedAt, null)
                }
                // Closes state 0 and opens state 1. State 1 stores the hfd state as its status.
                val updatedCount = updateTripState(
                    0,
                    addedToTimelineAtMs, updatedAt
                )

                val insertedCount = insertTripState(
                    1,
                    addedToTimelineAtMs,
                    updatedAt, hfdState
                )
                Logger2.logWithTagAndDetail(
                    logTag, "onTripDetectionStarted",
                    "updated state= $updatedCount , inserted state= $insertedCount"
                )
            }
        }
    }
}
