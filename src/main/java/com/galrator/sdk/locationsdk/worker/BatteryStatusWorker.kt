package com.galrator.sdk.locationsdk.worker

import android.content.Context
import android.content.Intent
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.GeofenceManager
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Adapts collection to the battery: on a low battery the geofences are removed and location
 * updates slow to a quarter of the provisioned rate; when the battery recovers or the device is
 * charging, updates return to the provisioned rate and the geofence job runs again.
 */
internal class BatteryStatusWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @Inject lateinit var batteryHelper: LocationFetcher
    @Inject lateinit var geoFenceHelper: GeofenceManager

    override fun shouldRetry(): Boolean = false

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectBatteryStatusWorker(this)
        return when (inputData.getString("KEY_BATTERY_STATUS")) {
            Intent.ACTION_BATTERY_LOW -> geoFenceHelper.removeGeofences(backgroundScheduler)
                .flatMap {
                    batteryHelper.requestLocationUpdates(prefManager.getConfig().locationInterval * 4, backgroundScheduler)
                }
            Intent.ACTION_BATTERY_OKAY, Intent.ACTION_POWER_CONNECTED ->
                batteryHelper.requestLocationUpdates(0L, backgroundScheduler)
                    .flatMap { geoFenceHelper.validateAndSchedule() }
            else -> Single.just(Unit)
        }
    }
}
