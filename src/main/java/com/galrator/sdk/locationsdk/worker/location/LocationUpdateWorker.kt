/*
 * Turns the JSON location strings in the worker's input data into location models and stores each
 * one through the data-points helper, then decides how tracking continues. If geofences exist and
 * are enabled, an active POI session sets an update interval that grows as the session gets older.
 * Without a session, nothing more is requested. Otherwise location updates are removed and the
 * geofences are validated and scheduled again.
 */
package com.galrator.sdk.locationsdk.worker.location

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.galrator.sdk.locationsdk.database.NetworkComponentHolder
import com.galrator.sdk.locationsdk.factories.DataPointsHelper
import com.galrator.sdk.locationsdk.factories.GeofenceManager
import com.galrator.sdk.locationsdk.factories.LocationFetcher
import com.galrator.sdk.locationsdk.models.LocationModel
import com.galrator.sdk.locationsdk.worker.BaseWorker
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import javax.inject.Inject

internal class LocationUpdateWorker constructor(context: Context,
                                                private val workerParameters: WorkerParameters)
    : BaseWorker(context, workerParameters) {

    @Inject
    lateinit var gson: Gson

    @Inject
    lateinit var geoFenceHelper: GeofenceManager

    @Inject
    lateinit var locationHelper: LocationFetcher

    @Inject
    lateinit var dataPointsHelper: DataPointsHelper

    init {
        NetworkComponentHolder.getInstance(context).component.injectLocationUpdateWorker(this)
    }

    /**
     * This is read once when the worker is built, so a value written later in this run is not
     * seen. A value of zero or less skips the interval branch.
     */
    private var poiStartTimestamp = prefManager.preferences.getLong("KEY_POI_LOCATION_START_TIMESTAMP")


    override fun doWork(): Single<Unit> {
        // Every stored location completes before toList emits. An empty array still gives an empty
        // list, so the tracking decision below runs anyway. Any parse or storage error ends the
        // whole chain.
        return Observable.just(workerParameters.inputData)
                .flatMapIterable(LocationListMapper)
                .flatMapSingle {
                    val locationModel = gson.fromJson(it, LocationModel::class.java)
                    dataPointsHelper.addLocation(locationModel.toLocation())
                            .map(UnitResultMapper)
                }.toList()
                .flatMap {
                    if (prefManager.getGeoFences().isNotEmpty() &&
                            prefManager.preferences.getBoolean("KEY_IS_GEO_FENCE_ENABLE")) {
                        if (poiStartTimestamp > 0) {
                            val currentTime = System.currentTimeMillis()
                            val elapsedTime = currentTime - poiStartTimestamp
                            // The longer the POI session runs, the less often updates are requested
                            val requestInterval = when {
                                elapsedTime <= 10 * 60 * 1000L -> {
                                    2 * 60 * 1000L
                                }
                                elapsedTime <= 20 * 60 * 1000L -> {
                                    5 * 60 * 1000L
                                }
                                elapsedTime > 30 * 60 * 1000L -> {
                                    if (elapsedTime <= 60 * 60 * 1000L) {
                                        15 * 60 * 1000L
                                    } else {
                                        30 * 60 * 1000L
                                    }
                                }
                                else -> {
                                    10 * 60 * 1000L
                                }
                            }
                            locationHelper.requestLocationUpdates(requestInterval, backgroundScheduler)
                        } else Single.just(Unit)
                    } else {
                        // Location updates are stopped first, and only after that are the
                        // geofences validated and scheduled.
                        Single.just(it)
                                .flatMap {
                                    locationHelper.removeLocationUpdates(backgroundScheduler)
                                }.flatMap {
                                    geoFenceHelper.validateAndSchedule()
                                }
                    }
                }
                .subscribeOn(backgroundScheduler)
    }

    private object LocationListMapper : Function<Data, ArrayList<String>> {
        override fun apply(data: Data): ArrayList<String> {
            return ArrayList<String>().apply {
                // If the KEY_LOCATIONS array is missing, this throws, and flatMapIterable turns
                // that into an error for the chain.
                addAll(data.getStringArray("KEY_LOCATIONS")!!)
            }
        }
    }

    private object UnitResultMapper : Function<Any, Unit> {
        override fun apply(t: Any) {
            // Transform into unit result
        }
    }
}
