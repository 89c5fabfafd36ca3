/*
 * Stores and reads TripBlock rows through Room. Each public method first asserts it is not running
 * inside a suspending transaction, then opens a database transaction, runs one statement or query,
 * marks the transaction successful and ends it in a finally block, so a thrown exception rolls the
 * work back. Whole-entity writes go through three adapters: insert-or-replace, delete by key, and
 * full-row update. Single-column writes reuse precompiled shared statements taken with acquire and
 * returned with release, and reads use pooled queries whose cursor columns are mapped into
 * TripBlockEntity by name. getStaleBlocks and deleteStale share one predicate, so with the same
 * cutoff and an unchanged table, the rows the first returns are the rows the second removes.
 */
package com.selrator.coreEngine.persistence.model.dao;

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

import com.selrator.coreEngine.persistence.model.entity.TripBlockEntity;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TripBlockDaoImpl implements TripBlockDao {
    // The database every adapter and statement below is bound to; it also supplies the begin,
    // mark-successful and end transaction calls each method wraps its work in.
    private final RoomDatabase database;

    // Writes a whole entity with INSERT OR REPLACE and reports the row id SQLite gives back; used
    // only by insert.
    private final EntityInsertionAdapter<TripBlockEntity> insertAdapter;

    // Deletes the row whose TripBlockId matches the entity's id; the entity's other fields are not
    // bound.
    private final EntityDeletionOrUpdateAdapter<TripBlockEntity> deleteAdapter;

    // Rewrites every column of the row matching the entity's id; used only by update.
    private final EntityDeletionOrUpdateAdapter<TripBlockEntity> updateAdapter;

    // Sets EndTs and UpdatedAt together for one TripBlockId. A shared statement is compiled once
    // and handed out again when free, so every acquire below is paired with a release in a finally
    // block.
    private final SharedSQLiteStatement updateEndAndUpdatedAtStatement;

    private final SharedSQLiteStatement updateUpdatedAtStatement;

    private final SharedSQLiteStatement updateTripIdAndStatusStatement;

    private final SharedSQLiteStatement updateTripIdStatement;

    // Sets only Status for one TripBlockId, leaving UpdatedAt as it was.
    private final SharedSQLiteStatement updateStatusStatement;

    // Lowers Status by one on every block that the HFD table references; backs decrementStatus.
    private final SharedSQLiteStatement decrementAllStatusStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteByIdStatement;

    // Deletes stale blocks while sparing the newest one; its WHERE clause is the same text that
    // getStaleBlocks selects with.
    private final SharedSQLiteStatement deleteStaleStatement;

    public TripBlockDaoImpl(@NonNull RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<TripBlockEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so an entity whose id was never set is
                // inserted with a NULL key rather than key 0. A non-zero id that already exists
                // makes OR REPLACE replace that row. Example: id 0 binds NULL, and id 5 overwrites
                // row 5.
                return "INSERT OR REPLACE INTO `TripBlock` (`TripBlockId`,`TripId`,`StartTs`,`EndTs`,`CreatedAt`,`UpdatedAt`,`Status`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripBlockEntity entity) {
                // Bind positions must follow the column list above: 1 is the id, 2 the trip id,
                // then StartTs, EndTs, CreatedAt, UpdatedAt and Status in that order.
                statement.bindLong(1, entity.getTripBlockId());
                // TripId is the only object-typed column here, so a null trip id is stored as SQL
                // NULL instead of being passed to bindString.
                if (entity.getTripId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTripId());
                }
                statement.bindLong(3, entity.getStartTs());
                statement.bindLong(4, entity.getEndTs());
                statement.bindLong(5, entity.getCreatedAt());
                statement.bindLong(6, entity.getUpdatedAt());
                statement.bindLong(7, entity.getStatus());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TripBlockEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                return "DELETE FROM `TripBlock` WHERE `TripBlockId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripBlockEntity entity) {
                statement.bindLong(1, entity.getTripBlockId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TripBlockEntity>(__db) {
            @Override
            @NonNull
            public String createQuery() {
                // The key is written back with the same value it is matched on, so the row keeps
                // its id. If no row has that id, nothing changes. OR ABORT makes a constraint
                // violation abort the statement rather than replace or ignore.
                return "UPDATE OR ABORT `TripBlock` SET `TripBlockId` = ?,`TripId` = ?,`StartTs` = ?,`EndTs` = ?,`CreatedAt` = ?,`UpdatedAt` = ?,`Status` = ? WHERE `TripBlockId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, TripBlockEntity entity) {
                statement.bindLong(1, entity.getTripBlockId());
                if (entity.getTripId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getTripId());
                }
                statement.bindLong(3, entity.getStartTs());
                statement.bindLong(4, entity.getEndTs());
                statement.bindLong(5, entity.getCreatedAt());
                statement.bindLong(6, entity.getUpdatedAt());
                statement.bindLong(7, entity.getStatus());
                // Position 8 feeds the WHERE clause and repeats the id bound at position 1.
                statement.bindLong(8, entity.getTripBlockId());
            }
        };
        this.updateEndAndUpdatedAtStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                final String _query = "UPDATE TripBlock SET EndTs = ?, UpdatedAt = ? WHERE TripBlockId = ?";
                return _query;
            }
        };
        this.updateUpdatedAtStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                final String _query = "UPDATE TripBlock SET UpdatedAt = ? WHERE TripBlockId = ?";
                return _query;
            }
        };
        this.updateTripIdAndStatusStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // Besides the trip id and status, this also stamps UpdatedAt, so one call moves
                // all three values together.
                final String _query = "UPDATE TripBlock SET TripId = ?, Status = ?, UpdatedAt = ? WHERE TripBlockId = ?";
                return _query;
            }
        };
        this.updateTripIdStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                final String _query = "UPDATE TripBlock SET TripId = ? WHERE TripBlockId = ?";
                return _query;
            }
        };

        this.updateStatusStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                final String _query = "UPDATE TripBlock SET Status = ? WHERE TripBlockId = ?";
                return _query;
            }
        };

        this.decrementAllStatusStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // Each matching row loses exactly 1 per execution, however many HFD rows name it,
                // and nothing stops Status at zero. Example: block 7 with Status 1, named by 4 HFD
                // rows, becomes 0 after one call and -1 after two. Either value then counts as
                // stale under the Status <= 0 test.
                final String _query = "UPDATE TripBlock SET Status = Status - 1  WHERE TripBlockId in ( SELECT DISTINCT TripBlockId FROM HFD)";
                return _query;
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM TripBlock";
                return _query;
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM TripBlock WHERE TripBlockId = (?) ";
                return _query;
            }
        };

        this.deleteStaleStatement = new SharedSQLiteStatement(__db) {
            @NonNull
            @Override
            public String createQuery() {
                // A row is stale if its Status is at most 0, or its EndTs is 0, or its StartTs is
                // at or before the cutoff. The row with the highest TripBlockId is never deleted.
                // Example: rows 1 to 3 with cutoff 100, where row 1 has EndTs 0 and row 3 has
                // StartTs 50: row 1 goes, and row 3 stays because it is the newest.
                final String _query = "DELETE FROM TripBlock WHERE ((Status <= 0 OR EndTs = 0 OR StartTs <= ?) AND (TripBlockId NOT IN (SELECT TripBlockId FROM TripBlock ORDER BY TripBlockId DESC LIMIT 1)))";
                return _query;
            }
        };
    }

    @Override
    public long insert(final TripBlockEntity tripBlockEntity) {
        // Guards against running this blocking call inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns the row id SQLite reports for the write, which tells a caller who passed id
            // 0 the key the row actually received.
            long _result = insertAdapter.insertAndReturnId(tripBlockEntity);
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void updateStatus(int tripBlockStatus, long tripBlockId) {
        database.assertNotSuspendingTransaction();
        // The statement is taken before the transaction begins. It is released after the
        // transaction ends, in the same finally block, so it returns to the shared slot even when
        // execution throws.
        final SupportSQLiteStatement _stmt = updateStatusStatement.acquire();
        _stmt.bindLong(1, tripBlockStatus);
        _stmt.bindLong(2, tripBlockId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            // Reached only if the update did not throw; without it, endTransaction rolls the
            // update back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateStatusStatement.release(_stmt);
        }
    }

    @Override
    public void updateEndTime(long tripBlockEndTime, long updatedAt, long tripBlockId) {
        database.assertNotSuspendingTransaction();
        // Binding order follows the SQL text: end time, then UpdatedAt, then the id in the WHERE
        // clause.
        final SupportSQLiteStatement _stmt = updateEndAndUpdatedAtStatement.acquire();
        _stmt.bindLong(1, tripBlockEndTime);
        _stmt.bindLong(2, updatedAt);
        _stmt.bindLong(3, tripBlockId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateEndAndUpdatedAtStatement.release(_stmt);
        }
    }

    @Override
    public void updateTrip(String tripId, int tripBlockStatus, long updatedAt, long tripBlockId) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = updateTripIdAndStatusStatement.acquire();
        // A null trip id is stored as NULL, which detaches the block from any trip while its
        // status and UpdatedAt are still set.
        if (tripId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, tripId);
        }
        _stmt.bindLong(2, tripBlockStatus);
        _stmt.bindLong(3, updatedAt);
        _stmt.bindLong(4, tripBlockId);
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            updateTripIdAndStatusStatement.release(_stmt);
        }
    }

    @Override
    public long getEndTime(long tripBlockId) {
        final String _sql = "SELECT EndTs FROM TripBlock WHERE TripBlockId = ?";
        // Takes a pooled query sized for one argument; the release in the finally block hands it
        // back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tripBlockId);
        database.assertNotSuspendingTransaction();
        // 0 is returned both when no row has the id and when the stored EndTs is 0, so callers
        // cannot tell these two cases apart from the result.
        long _result = 0L;
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                if (_cursor.moveToFirst()) {
                    _result = _cursor.getLong(0);
                }
                database.setTransactionSuccessful();
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    @Override
    public int decrementStatus() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = decrementAllStatusStatement.acquire();
        database.beginTransaction();
        try {
            // The result is the number of rows whose Status was lowered, which is 0 when HFD names
            // no existing block.
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            decrementAllStatusStatement.release(_stmt);
        }
    }

    @Override
    public Long getMaxId() {
        final String _sql = "SELECT MAX(TripBlockId) FROM TripBlock";
        // Zero arguments: the query text has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // Boxed Long, because MAX over an empty table still returns one row whose value is NULL;
        // that case returns null instead of 0.
        Long _result = null;
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                if (_cursor.moveToFirst()) {
                    if (_cursor.isNull(0)) {
                        _result = null;
                    } else {
                        _result = _cursor.getLong(0);
                    }
                }
                database.setTransactionSuccessful();
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            database.endTransaction();
        }
        return _result;
    }

    @Override
    public TripBlockEntity getLatest() {
        // Selects the row holding the largest TripBlockId, the same row that getMaxId reports and
        // that the stale predicate always spares.
        final String _sql = "SELECT * FROM TripBlock WHERE TripBlockId = (SELECT MAX(TripBlockId) FROM TripBlock)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                // Column positions are looked up by name, so the order of SELECT * does not
                // matter; a missing column throws instead of reading the wrong field.
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripId");
                final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
                final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                final TripBlockEntity _result;
                if (_cursor.moveToFirst()) {
                    final String _tmpTripId;
                    _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
                    final long _tmpStartTs;
                    _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
                    final long _tmpEndTs;
                    _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    // The constructor takes every column except the key, so the id is read
                    // afterwards and applied with setTripBlockId.
                    _result = new TripBlockEntity(_tmpTripId, _tmpStartTs, _tmpEndTs, _tmpCreatedAt, _tmpUpdatedAt, _tmpStatus);
                    final long _tmpTripBlockId;
                    _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                    _result.setTripBlockId(_tmpTripBlockId);
                } else {
                    // An empty table gives no row, so the result is null rather than an entity.
                    _result = null;
                }
                database.setTransactionSuccessful();
                // The transaction is marked successful before the cursor and pooled query are
                // closed in the finally blocks below.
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
    public int deleteStale(long epochInSeconds) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteStaleStatement.acquire();
        int _argIndex = 1;
        // The cutoff is the only placeholder; the newest-row subquery takes no argument.
        _stmt.bindLong(_argIndex, epochInSeconds);
        database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            deleteStaleStatement.release(_stmt);
        }
    }

    @Override
    public TripBlockEntity getById(long tripBlockId) {
        // The key is unique, so at most one row can match; only the first cursor row is read.
        final String _sql = "SELECT * FROM TripBlock WHERE TripBlockId = (?) ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tripBlockId);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripId");
                final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
                final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                final TripBlockEntity _result;
                if (_cursor.moveToFirst()) {
                    final String _tmpTripId;
                    _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
                    final long _tmpStartTs;
                    _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
                    final long _tmpEndTs;
                    _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _result = new TripBlockEntity(_tmpTripId, _tmpStartTs, _tmpEndTs, _tmpCreatedAt, _tmpUpdatedAt, _tmpStatus);
                    final long _tmpTripBlockId;
                    _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                    _result.setTripBlockId(_tmpTripBlockId);
                } else {
                    _result = null;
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

    @Override
    public List<TripBlockEntity> getAll() {
        // No ORDER BY is given, so the row order is whatever SQLite yields; an empty table gives
        // an empty list, not null.
        final String _sql = "SELECT * FROM TripBlock";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripId");
                final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
                final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                // The cursor's row count only presizes the list; moveToNext then walks every row
                // once, from the start.
                final List<TripBlockEntity> _result = new ArrayList<TripBlockEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final TripBlockEntity _item;
                    final String _tmpTripId;
                    _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
                    final long _tmpStartTs;
                    _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
                    final long _tmpEndTs;
                    _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item = new TripBlockEntity(_tmpTripId, _tmpStartTs, _tmpEndTs, _tmpCreatedAt, _tmpUpdatedAt, _tmpStatus);
                    final long _tmpTripBlockId;
                    _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                    _item.setTripBlockId(_tmpTripBlockId);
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

    @Override
    public List<TripBlockEntity> getStaleBlocks(long epochInSeconds) {
        // Read-only counterpart of deleteStale using the same predicate: it lists, but never
        // removes, the rows that deleteStale would delete for this cutoff.
        final String _sql = "SELECT * FROM TripBlock WHERE ((Status <= 0 OR EndTs = 0 OR StartTs <= ?) AND (TripBlockId NOT IN (SELECT TripBlockId FROM TripBlock ORDER BY TripBlockId DESC LIMIT 1)))";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, epochInSeconds);
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfTripId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripId");
                final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
                final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                final List<TripBlockEntity> _result = new ArrayList<TripBlockEntity>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final TripBlockEntity _item;
                    final String _tmpTripId;
                    _tmpTripId = _cursor.getString(_cursorIndexOfTripId);
                    final long _tmpStartTs;
                    _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
                    final long _tmpEndTs;
                    _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
                    final long _tmpCreatedAt;
                    _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                    final long _tmpUpdatedAt;
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                    final int _tmpStatus;
                    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                    _item = new TripBlockEntity(_tmpTripId, _tmpStartTs, _tmpEndTs, _tmpCreatedAt, _tmpUpdatedAt, _tmpStatus);
                    final long _tmpTripBlockId;
                    _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                    _item.setTripBlockId(_tmpTripBlockId);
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

    @Override
    public List<Long> getIdsByTripId(String mTripId) {
        final String _sql = "SELECT TripBlockId FROM TripBlock WHERE TripId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Binding NULL makes the condition TripId = NULL, which SQL never treats as true, so a
        // null trip id always returns an empty list.
        if (mTripId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, mTripId);
        }
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(database, _statement, false, null);
            try {
                final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
                while (_cursor.moveToNext()) {
                    final Long _item;
                    // The NULL check mirrors the boxed Long element type; a non-null key is
                    // unboxed with getLong.
                    if (_cursor.isNull(0)) {
                        _item = null;
                    } else {
                        _item = _cursor.getLong(0);
                    }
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

    @Override
    public void delete(final TripBlockEntity tripBlockEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Deletes by the entity's id only; if no row has that id, nothing is removed and no
            // error is raised.
            deleteAdapter.handle(tripBlockEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(final TripBlockEntity tripBlockEntity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Overwrites every column of the row with the entity's id; with no such row, the
            // statement changes nothing.
            updateAdapter.handle(tripBlockEntity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
