package com.selrator.coreEngine.persistence.model.trip.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selrator.coreEngine.persistence.model.dao.HfdDao;
import com.selrator.coreEngine.persistence.model.entity.HfdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The HFD table's DAO in the form Room generates for HfdDao (SDKDatabase_Impl hands it out from
 * getTripBlockCleanupDao), with the same statements as the @Query texts of the interface.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class HfdDaoImpl implements HfdDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<HfdEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<HfdEntity> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<HfdEntity> updateAdapter;
    private final SharedSQLiteStatement deleteByIdStatement;
    private final SharedSQLiteStatement deleteAllStatement;
    private final SharedSQLiteStatement deleteByTripBlockIdStatement;
    private final SharedSQLiteStatement updateChunkCountStatement;

    public HfdDaoImpl(@NonNull RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<HfdEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "INSERT OR REPLACE INTO `HFD` (`hfdID`,`TripBlockId`,`chunkCount`,`sensorType`,`startTS`,`endTS`,`createdAt`,`updatedAt`,`status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HfdEntity entity) {
                bindEntity(statement, entity);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<HfdEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `HFD` WHERE `hfdID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HfdEntity entity) {
                statement.bindLong(1, entity.getHfdId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<HfdEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "UPDATE OR ABORT `HFD` SET `hfdID` = ?,`TripBlockId` = ?,`chunkCount` = ?,`sensorType` = ?,`startTS` = ?,`endTS` = ?,`createdAt` = ?,`updatedAt` = ?,`status` = ? WHERE `hfdID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HfdEntity entity) {
                bindEntity(statement, entity);
                statement.bindLong(10, entity.getHfdId());
            }
        };
        this.deleteByIdStatement = statement(__db, "DELETE FROM HFD WHERE hfdID = (?) ");
        this.deleteAllStatement = statement(__db, "DELETE FROM HFD");
        this.deleteByTripBlockIdStatement = statement(__db, "DELETE FROM HFD WHERE TripBlockId = (?) ");
        this.updateChunkCountStatement = statement(__db, "Update HFD SET chunkCount = ? WHERE hfdID = ?");
    }

    private static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            @NonNull
            public String createQuery() {
                return sql;
            }
        };
    }

    private static void bindEntity(SupportSQLiteStatement statement, HfdEntity entity) {
        statement.bindLong(1, entity.getHfdId());
        statement.bindLong(2, entity.getTripBlockId());
        statement.bindLong(3, entity.getChunkCount());
        statement.bindLong(4, entity.getSensorType());
        statement.bindLong(5, entity.getStartTs());
        statement.bindLong(6, entity.getEndTs());
        statement.bindLong(7, entity.getCreatedAt());
        statement.bindLong(8, entity.getUpdatedAt());
        statement.bindLong(9, entity.getStatus());
    }

    @Override
    public long insert(final HfdEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            long _result = insertAdapter.insertAndReturnId(entity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final HfdEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(final HfdEntity entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private int executeUpdate(SharedSQLiteStatement shared, long... args) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = shared.acquire();
        for (int i = 0; i < args.length; i++) {
            _stmt.bindLong(i + 1, args[i]);
        }
        database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            shared.release(_stmt);
        }
    }

    @Override
    public int deleteById(long hfdId) {
        return executeUpdate(deleteByIdStatement, hfdId);
    }

    @Override
    public int deleteAll() {
        return executeUpdate(deleteAllStatement);
    }

    @Override
    public int deleteByTripBlockId(long blockId) {
        return executeUpdate(deleteByTripBlockIdStatement, blockId);
    }

    @Override
    public int updateChunkCount(Long hfdId, int chunkCount) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateChunkCountStatement.acquire();
        _stmt.bindLong(1, chunkCount);
        if (hfdId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, hfdId);
        }
        database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            updateChunkCountStatement.release(_stmt);
        }
    }

    @Override
    public int countByTripBlockId(long tripBlockId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM HFD WHERE TripBlockId = (?)", 1);
        _statement.bindLong(1, tripBlockId);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                int _result = _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<HfdEntity> getAll() {
        return query("SELECT * FROM HFD");
    }

    @Override
    public HfdEntity getLatest() {
        List<HfdEntity> rows = query("SELECT * FROM HFD ORDER BY ROWID ASC LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<HfdEntity> query(String sql) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "hfdID");
                final int _block = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _chunks = CursorUtil.getColumnIndexOrThrow(_cursor, "chunkCount");
                final int _sensor = CursorUtil.getColumnIndexOrThrow(_cursor, "sensorType");
                final int _start = CursorUtil.getColumnIndexOrThrow(_cursor, "startTS");
                final int _end = CursorUtil.getColumnIndexOrThrow(_cursor, "endTS");
                final int _created = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
                final int _updated = CursorUtil.getColumnIndexOrThrow(_cursor, "updatedAt");
                final int _status = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
                final List<HfdEntity> _result = new ArrayList<>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    HfdEntity _item = new HfdEntity(_cursor.getLong(_block), _cursor.getInt(_chunks),
                            _cursor.getInt(_sensor), _cursor.getLong(_start), _cursor.getLong(_end),
                            _cursor.getLong(_created), _cursor.getLong(_updated), _cursor.getInt(_status));
                    _item.setHfdId(_cursor.getLong(_id));
                    _result.add(_item);
                }
                database.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
    }
}
