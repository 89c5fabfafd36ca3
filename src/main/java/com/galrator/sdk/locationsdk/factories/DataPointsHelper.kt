package com.galrator.sdk.locationsdk.factories

import android.content.Context
import android.location.Location
import com.galrator.sdk.locationsdk.database.GeofenceRepository
import com.galrator.sdk.locationsdk.db.entity.DataPoint
import com.galrator.sdk.locationsdk.models.DebugData
import com.galrator.sdk.locationsdk.models.DeviceInfoModel
import com.galrator.sdk.locationsdk.models.LocationSnapshot
import io.reactivex.rxjava3.core.Single

/**
 * Stores the data points that are uploaded in batches: each location update (event code 1), the
 * app going to the foreground (3) or the background (4), geofence entries and exits.
 */
class DataPointsHelper(
    context: Context,
    private val storage: GeofenceRepository,
    private val deviceInfo: DeviceInfoModel,
    private val debugData: DebugData,
    private val locationFetcher: LocationFetcher
) : BaseComponent(context) {

    /** An app status data point, without a location. */
    fun insertDataPoints(appStatus: Int): Single<Long> = Single.fromCallable {
        storage.dataPointDao.insert(DataPoint(appStatus, deviceInfo.inForeground, deviceInfo.lastForegroundTimestamp))
    }

    /** A location data point; the location also becomes the last known one. */
    fun addLocation(location: Location, eventCode: Int = 1): Single<Long> = Single.fromCallable {
        prefManager.lastLocation = location
        storage.dataPointDao.insert(
            DataPoint(LocationSnapshot(location), eventCode, deviceInfo.inForeground, deviceInfo.lastForegroundTimestamp, "")
        )
    }

    /** The oldest stored data points, at most one batch. */
    fun getDataPoints(): Single<List<DataPoint>> = Single.fromCallable {
        storage.dataPointDao.getDataPoints(prefManager.getConfig().bufferCapacity ?: 100)
    }

    /** Drops the data points that were uploaded and counts them as sent. */
    fun removeDataPoints(dataPoints: List<DataPoint>): Single<Unit> = Single.fromCallable {
        storage.dataPointDao.delete(dataPoints.map { it.id })
        debugData.dataPointsSent += dataPoints.size
    }
}
