package com.galrator.sdk.locationsdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrator.sdk.locationsdk.db.entity.DataPoint;

import java.util.ArrayList;
import java.util.List;

/** Room implementation of DataPointDao, written in the shape of Room's generated code. */
public final class DataPointDao_Impl implements DataPointDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<DataPoint> insertionAdapter;

    public DataPointDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<DataPoint>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `datapoints` (`id`,`provider`,`latitude`,`longitude`,`altitude`,`horizontalAccuracy`,`verticalAccuracy`,`bearing`,`speed`,`locationTimestamp`,`fgTimestamp`,`lastTimestamp`,`eventCode`,`foreground`,`debugString`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DataPoint value) {
                stmt.bindLong(1, value.getId());
                if (value.getProvider() == null) stmt.bindNull(2); else stmt.bindString(2, value.getProvider());
                stmt.bindDouble(3, value.getLatitude());
                stmt.bindDouble(4, value.getLongitude());
                stmt.bindDouble(5, value.getAltitude());
                stmt.bindDouble(6, value.getHorizontalAccuracy());
                stmt.bindDouble(7, value.getVerticalAccuracy());
                stmt.bindDouble(8, value.getBearing());
                stmt.bindDouble(9, value.getSpeed());
                stmt.bindLong(10, value.getLocationTimestamp());
                stmt.bindLong(11, value.getFgTimestamp());
                stmt.bindLong(12, value.getLastTimestamp());
                stmt.bindLong(13, value.getEventCode());
                stmt.bindLong(14, value.getForeground() ? 1 : 0);
                if (value.getDebugString() == null) stmt.bindNull(15); else stmt.bindString(15, value.getDebugString());
            }
        };
    }

    @Override
    public long insert(DataPoint dataPoint) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long id = insertionAdapter.insertAndReturnId(dataPoint);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<DataPoint> getDataPoints(int limit) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM datapoints ORDER BY id LIMIT ?", 1);
        statement.bindLong(1, limit);
        database.assertNotSuspendingTransaction();
        final Cursor c = DBUtil.query(database, statement, false, null);
        try {
            final List<DataPoint> result = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                result.add(new DataPoint(c.getInt(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("provider")),
                        c.getDouble(c.getColumnIndexOrThrow("latitude")),
                        c.getDouble(c.getColumnIndexOrThrow("longitude")),
                        c.getDouble(c.getColumnIndexOrThrow("altitude")),
                        c.getFloat(c.getColumnIndexOrThrow("horizontalAccuracy")),
                        c.getFloat(c.getColumnIndexOrThrow("verticalAccuracy")),
                        c.getFloat(c.getColumnIndexOrThrow("bearing")),
                        c.getFloat(c.getColumnIndexOrThrow("speed")),
                        c.getLong(c.getColumnIndexOrThrow("locationTimestamp")),
                        c.getLong(c.getColumnIndexOrThrow("fgTimestamp")),
                        c.getLong(c.getColumnIndexOrThrow("lastTimestamp")),
                        c.getInt(c.getColumnIndexOrThrow("eventCode")),
                        c.getInt(c.getColumnIndexOrThrow("foreground")) != 0,
                        c.getString(c.getColumnIndexOrThrow("debugString"))));
            }
            return result;
        } finally {
            c.close();
            statement.release();
        }
    }

    @Override
    public void delete(List<Integer> ids) {
        StringBuilder sql = new StringBuilder("DELETE FROM datapoints WHERE id IN (");
        for (int i = 0; i < ids.size(); i++) sql.append(i == 0 ? "?" : ",?");
        sql.append(")");
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement stmt = database.compileStatement(sql.toString());
        for (int i = 0; i < ids.size(); i++) stmt.bindLong(i + 1, ids.get(i));
        database.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
