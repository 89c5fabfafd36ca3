package com.galrator.sdk.locationsdk.worker.api

import android.content.Context
import androidx.work.WorkerParameters
import com.galrator.sdk.locationsdk.LocationSDK
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.ConfigRepository
import com.galrator.sdk.locationsdk.factories.GeofenceManager
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/**
 * Fetches the provisioning file (the vendor's when a key is set, else the default), lays the
 * app's override over it, stores it with its triggers, and then starts or stops collection as it
 * says.
 */
internal class ProvisioningWorker(context: Context, workerParameters: WorkerParameters) : BaseWorker(context, workerParameters) {

    @Inject lateinit var configRepository: ConfigRepository
    @Inject lateinit var geofenceManager: GeofenceManager

    override fun doWork(): Single<Unit> {
        NetworkComponentHolder.getInstance(context).component.injectProvisioningWorker(this)
        return Single.create(ConfigRepository.VendorConfigLoader(configRepository))
            .map(ConfigRepository.EndpointUrlBuilder(configRepository))
            .flatMap { url -> restApi.fetchProvisioning(url) }
            .map { response ->
                response.applyConfig(LocationSDK.getInstance(context).overrideProvisioning)
                ConfigRepository.ProvisioningSaver(configRepository, response).apply(response)
                prefManager.preferences.putBoolean("KEY_IS_GEO_FENCE_ENABLE", response.isActive == 1)
                logger.logInfo(this, "FL0W: Provisioning applied, active=${response.isActive}")
                response.isActive == 1
            }
            .flatMap { active ->
                if (active) {
                    jobManager.rescheduleWorkers()
                    geofenceManager.validateAndSchedule()
                } else {
                    geofenceManager.removeGeofences(backgroundScheduler).map { jobManager.cancelWork() }
                }
            }
    }
}
