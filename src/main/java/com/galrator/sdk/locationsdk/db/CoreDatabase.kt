/*
 * Defines the Room database that keeps data points, triggers, geofences and their trigger link
 * tables in lsdk.db, with one DAO per accessor. Callers go through getDatabase, which builds the
 * database once and then hands back that same instance. StringListConverter is registered so that
 * ArrayList<String> fields can be stored as text columns.
 */
package com.galrator.sdk.locationsdk.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.galrator.sdk.locationsdk.db.converter.StringListConverter
import com.galrator.sdk.locationsdk.db.dao.DataPointDao
import com.galrator.sdk.locationsdk.db.dao.FrequencyDao
import com.galrator.sdk.locationsdk.db.dao.GeofenceDao
import com.galrator.sdk.locationsdk.db.dao.TriggerDao
import com.galrator.sdk.locationsdk.db.entity.DataPoint
import com.galrator.sdk.locationsdk.db.entity.Geofence
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerEntity
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerFrequency
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerLocation

/**
 * Schema version 1 with no exported schema file. Because of fallbackToDestructiveMigration below,
 * raising the version without a migration drops and recreates the tables, so the stored rows are
 * lost.
 */
@Database(
    entities = [
        DataPoint::class,
        Trigger::class,
        Geofence::class,
        TriggerFrequency::class,
        TriggerLocation::class,
        TriggerEntity::class
    ],
    version = 1,
    exportSchema = false
)
@TypeConverters(
    value = [
        StringListConverter::class
    ]
)
abstract class CoreDatabase : RoomDatabase() {
    abstract fun dataPointDao(): DataPointDao
    abstract fun geofenceDao(): TriggerDao
    abstract fun locationDao(): GeofenceDao
    abstract fun eventDao(): FrequencyDao
    companion object {

        // For Singleton instantiation
        @Volatile
        private var instance: CoreDatabase? = null

        fun getDatabase(context: Context): CoreDatabase {
            // Double-checked locking: the unlocked read serves the common path. The second check
            // inside synchronized stops two threads that both saw null from building two
            // databases. @Volatile makes the stored instance visible across threads.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }

        /**
         * Uses the application context so the long-lived singleton does not keep the caller's
         * context alive.
         */
        private fun buildDatabase(context: Context): CoreDatabase {
            return Room.databaseBuilder(
                context.applicationContext, CoreDatabase::class.java, "lsdk.db"
            ).fallbackToDestructiveMigration().build()
        }
    }
}
