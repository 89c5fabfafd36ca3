/*
 * Clears the HFD table on a private single-thread executor, using the database looked up once at
 * construction, and then releases the persistence manager. Queued calls run one at a time in
 * submission order.
 */
package com.selrator.coreEngine.hfd.core

import android.content.Context
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.manager.PersistenceManager
import com.selrator.coreEngine.persistence.model.SDKDatabase
import java.util.concurrent.Executors

class HFDTableCleaner(mContext: Context?) {

    private var database: SDKDatabase? = null
    private val logTag = "HFD_PH"
    val context: Context? = mContext
    private val executor = Executors.newSingleThreadExecutor()

    init {
        database = PersistenceManager.getInstance(context)?.database
    }

    fun clearHfdTable(){
        Logger2.logWithTag(logTag, "clearHFDTable invoked!!")

        // The DAO is read on the caller's thread. If the database is null, the task only performs
        // the release.
        val cleanerDao = database?.tripBlockCleanupDao
        executor.execute {
            cleanerDao?.clearTable(database, context)
            PersistenceManager.getInstance(context)?.release()
        }
    }
}
