/*
 * Runs the trigger_frequency statements against a RoomDatabase by hand, binding TriggerFrequency
 * fields into SQLite statements and turning cursor rows back into TriggerFrequency objects. The
 * constructor builds one insertion adapter, one update adapter and one shared delete statement,
 * and every later call reuses them. Each write runs inside its own transaction, so a batch commits
 * whole or rolls back whole. Each read takes a pooled RoomSQLiteQuery, binds its arguments, walks
 * the cursor and then closes the cursor and releases the query in a finally block. Both Frequency
 * fields go through FrequencyConverters as strings, in both directions.
 */
package com.galrator.sdk.locationsdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrator.sdk.locationsdk.db.room.converter.text.FrequencyConverters;
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerFrequency;
import com.galrator.sdk.locationsdk.network.response.ProvisioningResponse;

import java.util.ArrayList;
import java.util.List;

public final class FrequencyDaoImpl implements FrequencyDao {
    public final RoomDatabase database;

    /**
     * Compiles the INSERT OR REPLACE statement once and binds one TriggerFrequency per execution.
     */
    public final EntityInsertionAdapter<TriggerFrequency> frequencyInsertionAdapter;

    /**
     * Binds five arguments per row because the id is both written and used as the WHERE key.
     */
    public final EntityDeletionOrUpdateAdapter<TriggerFrequency> frequencyUpdateAdapter;

    /**
     * Compiled DELETE shared between calls; it must be acquired and released around each use.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public FrequencyDaoImpl(RoomDatabase database) {
        this.database = database;
        this.frequencyInsertionAdapter = new EntityInsertionAdapter<TriggerFrequency>(database) {
            @Override
            public String createQuery() {
                // On a uniqueness conflict SQLite deletes the existing row and inserts this one,
                // so a repeated id overwrites the stored row instead of failing.
                return "INSERT OR REPLACE INTO `trigger_frequency` (`id`,`last_timestamp`,`current_frequency`,`frequency`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TriggerFrequency value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.lastTimestamp);
                // Either Frequency value may come back from the converter as null; the column is
                // then stored as NULL rather than as a string.
                final String _tmp = FrequencyConverters.toJson4(value.currentFrequency);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1 = FrequencyConverters.toJson4(value.frequency);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
            }
        };
        this.frequencyUpdateAdapter = new EntityDeletionOrUpdateAdapter<TriggerFrequency>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation fail this statement and throw, which the
                // caller's finally block turns into a rollback.
                return "UPDATE OR ABORT `trigger_frequency` SET `id` = ?,`last_timestamp` = ?,`current_frequency` = ?,`frequency` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TriggerFrequency value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                stmt.bindLong(2, value.lastTimestamp);
                final String _tmp = FrequencyConverters.toJson4(value.currentFrequency);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1 = FrequencyConverters.toJson4(value.frequency);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                // The key is bound last to match the WHERE placeholder; a null id compares as id =
                // NULL, which is never true, so no row is updated.
                if (value.id == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.id);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM trigger_frequency";
            }
        };
    }

    @Override
    public void insertFrequencies(final List<? extends TriggerFrequency> frequencies) {
        // Room's guard before blocking work; it throws rather than let this call run inside a
        // suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All elements share one compiled statement. If, say, the second of three rows throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back the first as well.
            this.frequencyInsertionAdapter.insert(frequencies);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final TriggerFrequency frequency) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the affected row count, which is dropped here; an id with no stored
            // row updates nothing and raises no error.
            this.frequencyUpdateAdapter.handle(frequency);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and released in the finally block after endTransaction,
        // so the shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<TriggerFrequency> getFrequencyById(String triggerId) {
        final String _sql = "SELECT * from trigger_frequency WHERE id = ? LIMIT 1";
        // Pooled query sized for exactly one bound argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL; since id = NULL never matches, the result is then an empty
        // list.
        if (triggerId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, triggerId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Each column index is resolved once before the loop; a missing column throws here
            // instead of producing a partial object.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_timestamp");
            final int _cursorIndexOfCurrentFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "current_frequency");
            final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
            final List<TriggerFrequency> _result
                    = new ArrayList<TriggerFrequency>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TriggerFrequency _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final long _tmpLastTimestamp;
                _tmpLastTimestamp = _cursor.getLong(_cursorIndexOfLastTimestamp);
                final ProvisioningResponse.Trigger.Frequency _tmpCurrentFrequency;
                final String _tmp;
                // A NULL column comes back as a null string and is passed to fromJson4 as is.
                _tmp = _cursor.getString(_cursorIndexOfCurrentFrequency);
                _tmpCurrentFrequency = FrequencyConverters.fromJson4(_tmp);
                final ProvisioningResponse.Trigger.Frequency _tmpFrequency;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfFrequency);
                _tmpFrequency = FrequencyConverters.fromJson4(_tmp_1);
                _item = new TriggerFrequency(_tmpId,_tmpLastTimestamp,_tmpCurrentFrequency,_tmpFrequency);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<TriggerFrequency> getFrequenciesByIds(List<String> triggerIds) {
        // Builds one placeholder per id; for ["a","b","c"] the SQL becomes "SELECT * FROM
        // trigger_frequency WHERE id IN (?,?,?)".
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM trigger_frequency WHERE id IN (");
        // A null list throws NullPointerException here, before any database work.
        final int _inputSize = triggerIds.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds in list order starting at index 1; a null element is bound as NULL and can never
        // match a row.
        for (String _item : triggerIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotSuspendingTransaction();
        // There is no ORDER BY, so row order is not tied to the order of triggerIds, and a
        // duplicated id still yields each stored row only once.
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfLastTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "last_timestamp");
            final int _cursorIndexOfCurrentFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "current_frequency");
            final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
            final List<TriggerFrequency> _result
                    = new ArrayList<TriggerFrequency>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final TriggerFrequency _item_1;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final long _tmpLastTimestamp;
                _tmpLastTimestamp = _cursor.getLong(_cursorIndexOfLastTimestamp);
                final ProvisioningResponse.Trigger.Frequency _tmpCurrentFrequency;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfCurrentFrequency);
                _tmpCurrentFrequency = FrequencyConverters.fromJson4(_tmp);
                final ProvisioningResponse.Trigger.Frequency _tmpFrequency;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfFrequency);
                _tmpFrequency = FrequencyConverters.fromJson4(_tmp_1);
                _item_1 = new TriggerFrequency(_tmpId,_tmpLastTimestamp,_tmpCurrentFrequency,_tmpFrequency);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
