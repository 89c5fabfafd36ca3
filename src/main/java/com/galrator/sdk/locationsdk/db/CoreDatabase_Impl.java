package com.galrator.sdk.locationsdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.galrator.sdk.locationsdk.db.dao.DataPointDao;
import com.galrator.sdk.locationsdk.db.dao.DataPointDao_Impl;
import com.galrator.sdk.locationsdk.db.dao.FrequencyDao;
import com.galrator.sdk.locationsdk.db.dao.FrequencyDaoImpl;
import com.galrator.sdk.locationsdk.db.dao.GeofenceDao;
import com.galrator.sdk.locationsdk.db.dao.GeofenceDao_Impl;
import com.galrator.sdk.locationsdk.db.dao.TriggerDao;
import com.galrator.sdk.locationsdk.db.dao.TriggerDaoImpl;

import java.util.HashMap;

/**
 * The Room database class that Room.databaseBuilder loads for CoreDatabase (schema version 1),
 * written in the shape of Room's generated code: it creates the six entity tables and hands out
 * the DAO implementations.
 */
public final class CoreDatabase_Impl extends CoreDatabase {
    private static final String[] TABLES = {"datapoints", "trigger", "geofence", "trigger_frequency", "trigger_location", "trigger_entity"};

    private volatile DataPointDao dataPointDao;
    private volatile TriggerDao triggerDao;
    private volatile GeofenceDao geofenceDao;
    private volatile FrequencyDao frequencyDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        final RoomOpenHelper callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `datapoints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `provider` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `altitude` REAL NOT NULL, `horizontalAccuracy` REAL NOT NULL, `verticalAccuracy` REAL NOT NULL, `bearing` REAL NOT NULL, `speed` REAL NOT NULL, `locationTimestamp` INTEGER NOT NULL, `fgTimestamp` INTEGER NOT NULL, `lastTimestamp` INTEGER NOT NULL, `eventCode` INTEGER NOT NULL, `foreground` INTEGER NOT NULL, `debugString` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `trigger` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT, `query_params` TEXT, `notification_event` TEXT, `base_url` TEXT, `delivery_type` TEXT NOT NULL, `proximity_distance` REAL NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `geofence` (`latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `radius` REAL NOT NULL, `geofence_type` INTEGER NOT NULL, `poi_id` TEXT NOT NULL, `trigger_ids` TEXT NOT NULL, `id` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `trigger_frequency` (`id` TEXT NOT NULL, `last_timestamp` INTEGER NOT NULL, `current_frequency` TEXT NOT NULL, `frequency` TEXT NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `trigger_location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trigger_id` TEXT NOT NULL, `country` TEXT, `state` TEXT, `city` TEXT, `zip` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `trigger_entity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `trigger_id` TEXT NOT NULL, `entity_id` TEXT NOT NULL, `entity_type` TEXT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (String table : TABLES) db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "lsdk-core-database-v1", "lsdk-core-database-v1");
        final SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), TABLES);
    }

    @Override
    public void clearAllTables() {
        final SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            for (String table : TABLES) db.execSQL("DELETE FROM `" + table + "`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public DataPointDao dataPointDao() {
        if (dataPointDao == null) dataPointDao = new DataPointDao_Impl(this);
        return dataPointDao;
    }

    @Override
    public TriggerDao geofenceDao() {
        if (triggerDao == null) triggerDao = new TriggerDaoImpl(this);
        return triggerDao;
    }

    @Override
    public GeofenceDao locationDao() {
        if (geofenceDao == null) geofenceDao = new GeofenceDao_Impl(this);
        return geofenceDao;
    }

    @Override
    public FrequencyDao eventDao() {
        if (frequencyDao == null) frequencyDao = new FrequencyDaoImpl(this);
        return frequencyDao;
    }
}
