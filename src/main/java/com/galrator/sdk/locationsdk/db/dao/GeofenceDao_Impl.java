package com.galrator.sdk.locationsdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrator.sdk.locationsdk.db.converter.GeofenceTypeConverters;
import com.galrator.sdk.locationsdk.db.converter.StringListConverter;
import com.galrator.sdk.locationsdk.db.entity.Geofence;

import java.util.ArrayList;
import java.util.List;

/** Room implementation of GeofenceDao, written in the shape of Room's generated code. */
public final class GeofenceDao_Impl implements GeofenceDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Geofence> insertionAdapter;

    public GeofenceDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Geofence>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `geofence` (`latitude`,`longitude`,`radius`,`geofence_type`,`poi_id`,`trigger_ids`,`id`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Geofence value) {
                stmt.bindDouble(1, value.getLatitude());
                stmt.bindDouble(2, value.getLongitude());
                stmt.bindDouble(3, value.getRadius());
                stmt.bindLong(4, GeofenceTypeConverters.regionTypeToInt(value.getGeoFenceType()));
                stmt.bindString(5, value.getPoiId());
                stmt.bindString(6, StringListConverter.toJson(value.getTriggerIds()));
                stmt.bindString(7, value.getId());
            }
        };
    }

    @Override
    public void getGeofences(List<Geofence> geofences) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(geofences);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<Geofence> getAll() {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM geofence", 0);
        database.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(database, statement, false, null);
        try {
            final List<Geofence> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                Geofence item = new Geofence(c.getDouble(c.getColumnIndexOrThrow("latitude")),
                        c.getDouble(c.getColumnIndexOrThrow("longitude")),
                        c.getFloat(c.getColumnIndexOrThrow("radius")),
                        GeofenceTypeConverters.toRegionType(c.getInt(c.getColumnIndexOrThrow("geofence_type"))),
                        c.getString(c.getColumnIndexOrThrow("poi_id")),
                        StringListConverter.fromJson(c.getString(c.getColumnIndexOrThrow("trigger_ids"))));
                item.setId(c.getString(c.getColumnIndexOrThrow("id")));
                result.add(item);
            }
            return result;
        } finally {
            c.close();
            statement.release();
        }
    }

    @Override
    public void deleteAll() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = database.compileStatement("DELETE FROM geofence");
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
