/*
 * Room entity for one row of NetworkingHistory, recording a request's type, endpoint, packet size,
 * network type, retry count, plugged state, execution timestamp and outcome. Equality, hashing and
 * the string form are written by hand over those eight constructor fields and leave out the
 * generated id.
 */
package com.selrator.coreEngine.persistence.model.networkhistory.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "NetworkingHistory")
class NetworkingHistoryEntity constructor(
    @ColumnInfo(name = "RequestType") val requestType: Int,
    @ColumnInfo(name = "EndPoint") val endPoint: String,
    @ColumnInfo(name = "PacketSize") val packetSize: Int,
    @ColumnInfo(name = "NetworkType") val networkType: Int,
    @ColumnInfo(name = "RetryCount") val retryCount: Int,
    @ColumnInfo(name = "IsPlugged") val isPlugged: Boolean,
    @ColumnInfo(name = "RequestExecutionTs") val requestExecutionTs: Long,
    @ColumnInfo(name = "IsSuccess") val isSuccess: Boolean
) {

    @ColumnInfo(name = "NWHistoryID")
    @PrimaryKey(autoGenerate = true)
    var historyId = 0

    /**
     * Two rows with different historyId but identical fields compare equal, so a set or map keyed
     * on these objects keeps only one of them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkingHistoryEntity) return false

        if (requestType != other.requestType) return false
        if (endPoint != other.endPoint) return false
        if (packetSize != other.packetSize) return false
        if (networkType != other.networkType) return false
        if (retryCount != other.retryCount) return false
        if (isPlugged != other.isPlugged) return false
        if (requestExecutionTs != other.requestExecutionTs) return false
        if (isSuccess != other.isSuccess) return false

        return true
    }

    /**
     * Folds the same eight fields as equals using the 31 * result pattern, so equal objects always
     * get equal hashes. Booleans count as 1 or 0, and the Long timestamp uses its own hashCode.
     */
    override fun hashCode(): Int {
        var result = requestType
        result = 31 * result + endPoint.hashCode()
        result = 31 * result + packetSize
        result = 31 * result + networkType
        result = 31 * result + retryCount
        result = 31 * result + (if (isPlugged) 1 else 0)
        result = 31 * result + requestExecutionTs.hashCode()
        result = 31 * result + (if (isSuccess) 1 else 0)
        return result
    }

    /**
     * The printed form is labelled NetworkingHistory and omits historyId.
     */
    override fun toString(): String {
        return "NetworkingHistory(" +
                "requestType=$requestType, " +
                "endPoint=$endPoint, " +
                "packetSize=$packetSize, " +
                "networkType=$networkType, " +
                "retryCount=$retryCount, " +
                "isPlugged=$isPlugged, " +
                "requestExecutionTs=$requestExecutionTs, " +
                "isSuccess=$isSuccess)"
    }
}
