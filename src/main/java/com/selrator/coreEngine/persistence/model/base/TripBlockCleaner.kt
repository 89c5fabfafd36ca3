/*
 * Removes or retires trip block data older than the HFD time-to-live, which is configured in days.
 * clearUnusedData computes a cut-off timestamp, lists the stale blocks in developer mode,
 * bulk-deletes them through TripBlockDao and reports whether any row went. clearExpiredTripBlock
 * checks a single block against the same kind of cut-off. When the block is expired, it deletes
 * the block's HFD rows and writes the block back with its status lowered by one. Both read
 * configuration from the passed Context and work on the SDKDatabase the caller supplies.
 */
package com.selrator.coreEngine.persistence.model.base

import android.content.Context
import com.selrator.coreEngine.InternalConfiguration.HfdConfigManager
import com.selrator.coreEngine.InternalConfiguration.InternalConfigManager
import com.selrator.coreEngine.configuration.DEMConfiguration
import com.selrator.coreEngine.http.EngineUtils
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.model.SDKDatabase
import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity

object TripBlockCleaner {

    private var logTag = "PS_H"

    /**
     * Clears the data of trip blocks that are expired.
     * @param sdkDatabase for holding all data of SDK.
     * @param mContext of current app.
     */
    fun clearUnusedData(sdkDatabase: SDKDatabase, mContext: Context): Boolean {
        Logger2.logWithTag(logTag, "clearUnusedData invoked!!")
        val tripBlockDao = sdkDatabase.tripBlockDao
        val internalConf = InternalConfigManager.getInternalConfiguration(mContext)
        //In case HFD is not active, read time stays 0.
        val readTime = if (internalConf.isEnableHFD)
            // ttlDays is multiplied by 86,400,000 ms per day, so with ttlDays = 7 the cut-off is
            // now minus 604,800,000 ms. These configuration reads sit outside the try, so an
            // exception here reaches the caller instead of returning false.
            System.currentTimeMillis() - (HfdConfigManager.instance.getConfiguration(
                mContext
            ).hfdCollectionConfiguration.ttlDays * (24 * 60 * 60 * 1000L))
        else
            0L
        try {
            val configuration = DEMConfiguration.getConfiguration(mContext)
            // In developer mode each stale block is written to the user log before anything is
            // deleted.
            if (configuration.isDeveloperModeEnabled) {
                tripBlockDao.getStaleBlocks(readTime)?.let {
                    for (tripBlockEntity in it) {
                        EngineUtils.handleUserLog(
                            "Trip Blocks to be deleted: $tripBlockEntity",
                            mContext
                        )
                    }
                }
            }
            val noOfRows = tripBlockDao.deleteStale(readTime)
            // Returns true only when at least one row was deleted. Zero rows gives false, and so
            // does any exception caught below.
            return if (noOfRows > 0) {
                EngineUtils.handleUserLog(
                    "Number of rows deleted from TripBlock table : $noOfRows\n",
                    mContext
                )
                Logger2.logEntry(
                    true,
                    logTag,
                    "clearUnusedData",
                    "Number of rows deleted from TripBlock table : $noOfRows"
                )
                true
            } else {
                false
            }
        } catch (e: Exception) {
            Logger2.logEntry(
                true,
                logTag,
                "clearUnusedData",
                "Exception : ${e.localizedMessage}"
            )
        }
        return false
    }

    /**
     * Returns true when the block is still within the TTL and leaves it untouched. Returns false
     * after retiring an expired block. A block whose startTs equals the cut-off counts as expired.
     * Each call on an already expired block lowers status by one again, so repeated calls keep
     * decrementing it.
     */
    fun clearExpiredTripBlock(
        tripBlock: TripBlockEntity,
        sdkDatabase: SDKDatabase,
        mContext: Context
    ): Boolean {
        val cutOffTs = System.currentTimeMillis() - (HfdConfigManager.instance.getConfiguration(
            mContext
        ).hfdCollectionConfiguration.ttlDays * (24 * 60 * 60 * 1000L))
        // With ttlDays = 3 the cut-off is now minus 259,200,000 ms, so a block that started four
        // days ago passes this test.
        if (tripBlock.startTs <= cutOffTs) {
            // delete attached HFD record
            sdkDatabase.tripBlockCleanupDao
                .deleteByTripBlockId(tripBlock.tripBlockId)
            // decrement the trip block status and update it
            tripBlock.status = tripBlock.status - 1
            // @Update matches the row by primary key, so if the block is not stored, nothing
            // changes.
            sdkDatabase.tripBlockDao.update(tripBlock)
            Logger2.logWithTagAndDetail(
                logTag, "checkUploadEligibilityAndClearData",
                "TTL data deleted from HFD table for blockId = " + tripBlock.tripBlockId
            )
            return false
        }
        return true
    }
}
