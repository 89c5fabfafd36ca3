/*
 * Receives fused location results, keeps only the locations the fetcher judges valid, and hands
 * the surviving list to the scheduler in a single call.
 */
package com.galrator.sdk.locationsdk.receiver

import android.content.Intent
import com.google.android.gms.location.LocationResult
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import javax.inject.Inject

internal class LocationUpdateReceiver : BaseReceiver() {
    @Inject
    lateinit var locationHelper: LocationFetcher

    public override fun handleIntent(intent: Intent?) {
        // Relies on the context stored by BaseReceiver.onReceive, and injects locationHelper
        // before the filter below uses it.
        NetworkComponentHolder.getInstance(context).component.injectLocationUpdateReceiver(this)
        logger.logInfo(this, "FL0W: Received Location Update")
        val result = intent?.let { LocationResult.extractResult(it) }
        if (result?.locations?.isNotEmpty() == true) {
            logger.logInfo(this, "FL0W: Received Location Array")
            result.locations.filter {
                locationHelper.isLocationValid(it)
            }.takeIf {
                it.isNotEmpty()
            }?.let {
                jobManager.scheduleLocationUpdate(it)
            }
        }
    }
}
