/*
 * Room DAO for the NetworkingHistory table. It inherits insert, update and delete from BaseDao and
 * adds one bulk delete by timestamp.
 */
package com.selrator.coreEngine.persistence.model.networkhistory.dao

import androidx.room.Dao
import androidx.room.Query
import com.selrator.coreEngine.persistence.model.base.BaseDao
import com.selrator.coreEngine.persistence.model.networkhistory.entity.NetworkingHistoryEntity

@Dao
interface NetworkingHistoryDao : BaseDao<NetworkingHistoryEntity> {

    /**
     * The comparison is strict, so rows whose RequestExecutionTs equals thresholdTs are kept.
     */
    @Query("DELETE FROM NetworkingHistory WHERE RequestExecutionTs < :thresholdTs ")
    fun deleteOlderThan(thresholdTs: Long)

}
