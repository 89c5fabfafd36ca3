/*
 * Defines the Room database that holds the five SDK tables and hands out one shared instance of
 * it. Callers reach every table through getDatabase, which builds the database on first use and
 * caches it in INSTANCE. Room's generated subclass implements the abstract DAO properties. A
 * callback attached at build time writes a log entry when the database file is first created and
 * again each time it is opened.
 */
package com.selrator.coreEngine.persistence.model

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selrator.coreEngine.http.Logger2
import com.selrator.coreEngine.persistence.model.dao.HfdDao
import com.selrator.coreEngine.persistence.model.dao.TripBlockDao
import com.selrator.coreEngine.persistence.model.dao.TripStateDao
import com.selrator.coreEngine.persistence.model.entity.HfdEntity
import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity
import com.selrator.coreEngine.persistence.model.entity.TripStateEntity
import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity
import com.selrator.coreEngine.persistence.model.location.dao.LocationDao
import com.selrator.coreEngine.persistence.model.networkhistory.dao.NetworkingHistoryDao
import com.selrator.coreEngine.persistence.model.networkhistory.entity.NetworkingHistoryEntity

/**
 * Room compares the stored schema with these entities when it opens the database, so changing an
 * entity without raising version makes opening fail. With exportSchema false, no schema JSON is
 * written.
 */
@Database(
    entities = [
        TripBlockEntity::class,
        TripStateEntity::class,
        LocationSensorEntity::class,
        NetworkingHistoryEntity::class,
        HfdEntity::class
    ], version = 1,
    exportSchema = false
)
abstract class SDKDatabase : RoomDatabase() {
    abstract val tripBlockDao: TripBlockDao
    abstract val tripSummaryDao: TripStateDao
    abstract val locationDao: LocationDao

    //Networking History
    abstract val networkingHistoryDao: NetworkingHistoryDao

    //Data table for HFD
    abstract val tripBlockCleanupDao: HfdDao

    companion object {
        //Database Instance
        private var INSTANCE: SDKDatabase? = null

        //Log tag
        private var DATABASE_NAME: String = "SDK_DB"

        //Creating a singleton instance with double check lock
        fun getDatabase(context: Context): SDKDatabase {
            // The outer check skips the lock once INSTANCE is set. The inner check stops a thread
            // that waited on the lock from building a second database. The file is named DE;
            // DATABASE_NAME only serves as the log tag.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context,
                    SDKDatabase::class.java,
                    "DE"
                )
                    .addCallback(DatabaseCallback())
                    .build()
                    .also { INSTANCE = it }
            }
        }


        class DatabaseCallback : RoomDatabase.Callback() {
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                Logger2.logEntry(
                    true,
                    DATABASE_NAME,
                    "getDatabase",
                    "DB created !!"
                )
            }

            /**
             * The message reads INSTANCE?.isOpen, so it shows null if this runs before INSTANCE
             * has been assigned.
             */
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                Logger2.logEntry(
                    true,
                    DATABASE_NAME,
                    "getDatabase",
                    "DB opened = ${INSTANCE?.isOpen}"
                )
            }
        }
    }
}
