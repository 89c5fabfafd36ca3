package com.galrator.sdk.locationsdk.database

import android.content.Context
import com.galrator.sdk.locationsdk.db.CoreDatabase
import com.galrator.sdk.locationsdk.db.dao.DataPointDao
import com.galrator.sdk.locationsdk.db.dao.FrequencyDao
import com.galrator.sdk.locationsdk.db.dao.GeofenceDao
import com.galrator.sdk.locationsdk.db.dao.TriggerDao
import com.galrator.sdk.locationsdk.db.entity.Geofence
import io.reactivex.rxjava3.core.Single

/** The SDK's database access: the DAOs of CoreDatabase under the names the workers use. */
open class DatabaseManager(context: Context) {
    private val database = CoreDatabase.getDatabase(context)

    val dataPointDao: DataPointDao get() = database.dataPointDao()
    /** Trigger frequencies. */
    val locationDao: FrequencyDao get() = database.eventDao()
    /** Triggers and their target brands and places. */
    val activityDao: TriggerDao get() = database.geofenceDao()
    /** Planned geofences. */
    val geofenceQueryDao: GeofenceDao get() = database.locationDao()

    fun getAllGeoFences(): Single<List<Geofence>> = Single.fromCallable { geofenceQueryDao.getAll() }
}
