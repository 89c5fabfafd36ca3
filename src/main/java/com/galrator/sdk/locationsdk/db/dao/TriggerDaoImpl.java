/*
 * Stores and reads trigger data through Room: Trigger objects go to the trigger table,
 * TriggerEntity objects to trigger_entity and TriggerLocation objects to trigger_location, each
 * through its own insertion adapter built once in the constructor. Every insert method wraps its
 * whole list in one transaction, and deleteAll reuses a single compiled DELETE statement. Trigger
 * columns holding richer types (type, query parameters, notification events, delivery type) pass
 * through converter classes as strings in both directions. getById maps every trigger column
 * strictly, while rawQuery runs a caller-built query, fills only id, type and proximity distance,
 * and tolerates missing columns.
 */
package com.galrator.sdk.locationsdk.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galrator.sdk.locationsdk.db.converter.DeliveryTypeConverter;
import com.galrator.sdk.locationsdk.db.room.converter.text.EntityTypeConverters;
import com.galrator.sdk.locationsdk.db.room.converter.text.NotificationEventConverters;
import com.galrator.sdk.locationsdk.db.room.converter.text.ResponseJsonConverters;
import com.galrator.sdk.locationsdk.db.entity.trigger.JoinTriggerEntityLocation;
import com.galrator.sdk.locationsdk.db.entity.trigger.Trigger;
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerEntity;
import com.galrator.sdk.locationsdk.db.entity.trigger.TriggerLocation;
import com.galrator.sdk.locationsdk.models.NotificationEvent;
import com.galrator.sdk.locationsdk.network.api.NetworkResult;

import java.util.ArrayList;
import java.util.List;

public final class TriggerDaoImpl implements TriggerDao {
    public final RoomDatabase database;

    /**
     * Binds all eight trigger columns per row; conflicting ids replace the stored row.
     */
    public final EntityInsertionAdapter<Trigger> triggerInsertionAdapter;

    /**
     * Writes link rows from a trigger id to an entity id and entity type.
     */
    public final EntityInsertionAdapter<TriggerEntity> triggerEntityInsertionAdapter;

    /**
     * Writes location rows (country, state, city, zip) keyed by trigger id.
     */
    public final EntityInsertionAdapter<TriggerLocation> triggerLocationInsertionAdapter;

    /**
     * Compiled once and shared; callers acquire it and release it around each use.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public TriggerDaoImpl(RoomDatabase database) {
        this.database = database;
        this.triggerInsertionAdapter = new EntityInsertionAdapter<Trigger>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `trigger` (`id`,`name`,`type`,`query_params`,`notification_event`,`base_url`,`delivery_type`,`proximity_distance`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trigger value) {
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.id);
                }
                if (value.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.name);
                }
                // Each converter result may be null, in which case the column is stored as NULL.
                final String _tmp = EntityTypeConverters.toStringValue(value.type);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                final String _tmp_1 = ResponseJsonConverters.toJson5(value.queryParams);
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                final String _tmp_2 = NotificationEventConverters.toJson3(value.notificationEvent);
                if (_tmp_2 == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, _tmp_2);
                }
                if (value.baseUrl == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.baseUrl);
                }
                final String _tmp_3 = DeliveryTypeConverter.toDatabaseValue(value.deliveryType);
                if (_tmp_3 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_3);
                }
                // The float distance widens to double for binding and is read back with getFloat,
                // so the stored value round-trips exactly.
                stmt.bindDouble(8, value.proximityDistance);
            }
        };
        this.triggerEntityInsertionAdapter = new EntityInsertionAdapter<TriggerEntity>(database) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, letting SQLite pick the key when id is
                // an integer primary key; any other id is written as given.
                return "INSERT OR REPLACE INTO `trigger_entity` (`id`,`trigger_id`,`entity_id`,`entity_type`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TriggerEntity value) {
                // Example: an unsaved TriggerEntity with id 0 binds 0, which the SQL turns into
                // NULL; an id of 7 replaces any row already stored under 7.
                stmt.bindLong(1, value.id);
                if (value.triggerId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.triggerId);
                }
                if (value.entityId == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.entityId);
                }
                if (value.entityType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.entityType);
                }
            }
        };
        this.triggerLocationInsertionAdapter = new EntityInsertionAdapter<TriggerLocation>(database) {
            @Override
            public String createQuery() {
                // Same nullif rule as trigger_entity: an id of 0 means insert as new, any other id
                // replaces the row with that id.
                return "INSERT OR REPLACE INTO `trigger_location` (`id`,`trigger_id`,`country`,`state`,`city`,`zip`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, TriggerLocation value) {
                stmt.bindLong(1, value.id);
                if (value.triggerId == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.triggerId);
                }
                if (value.country == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.country);
                }
                if (value.state == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.state);
                }
                if (value.city == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.city);
                }
                if (value.zip == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.zip);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Names only the trigger table; rows in trigger_entity and trigger_location are
                // not touched by this statement.
                return "DELETE FROM trigger";
            }
        };
    }

    @Override
    public void insertTriggers(final List<Trigger> logList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // One transaction for the whole list: if any row throws, setTransactionSuccessful is
            // skipped and every earlier row in the batch rolls back.
            this.triggerInsertionAdapter.insert(logList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertActions(final List<TriggerEntity> actions) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Writes TriggerEntity rows in one all-or-nothing transaction, like the other inserts.
            this.triggerEntityInsertionAdapter.insert(actions);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertLogs(final List<TriggerLocation> logs) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Writes TriggerLocation rows in one all-or-nothing transaction.
            this.triggerLocationInsertionAdapter.insert(logs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Acquired before the transaction and returned in the finally block after endTransaction,
        // even if the delete throws.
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
    public List<Trigger> getById(String triggerId) {
        // LIMIT 1 caps the result at one row, so the returned list holds zero or one trigger.
        final String _sql = "SELECT * FROM trigger WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id is bound as NULL, matches no row and gives an empty list.
        if (triggerId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, triggerId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // All eight columns must be present in the result, otherwise this throws before any
            // row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfQueryParams = CursorUtil.getColumnIndexOrThrow(_cursor, "query_params");
            final int _cursorIndexOfNotificationEvent = CursorUtil.getColumnIndexOrThrow(_cursor, "notification_event");
            final int _cursorIndexOfBaseUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "base_url");
            final int _cursorIndexOfDeliveryType = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_type");
            final int _cursorIndexOfProximityDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "proximity_distance");
            final List<Trigger> _result = new ArrayList<Trigger>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Trigger _item;
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final Trigger.TriggerType _tmpType;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfType);
                // Stored strings are mapped back to the enum-like TriggerType by the converter; a
                // NULL column passes a null string in.
                _tmpType = EntityTypeConverters.toEntityType(_tmp);
                final NetworkResult<Object> _tmpQueryParams;
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfQueryParams);
                // The query_params text is rebuilt into a NetworkResult by the JSON converter.
                _tmpQueryParams = ResponseJsonConverters.fromJson5(_tmp_1);
                final ArrayList<NotificationEvent> _tmpNotificationEvent;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfNotificationEvent);
                _tmpNotificationEvent = NotificationEventConverters.fromJson3(_tmp_2);
                final String _tmpBaseUrl;
                _tmpBaseUrl = _cursor.getString(_cursorIndexOfBaseUrl);
                final Trigger.DeliveryType _tmpDeliveryType;
                final String _tmp_3;
                _tmp_3 = _cursor.getString(_cursorIndexOfDeliveryType);
                _tmpDeliveryType = DeliveryTypeConverter.fromDatabaseValue(_tmp_3);
                final float _tmpProximityDistance;
                _tmpProximityDistance = _cursor.getFloat(_cursorIndexOfProximityDistance);
                // Constructor arguments follow the same column order that the insert statement
                // binds.
                _item = new Trigger(_tmpId,_tmpName,_tmpType,_tmpQueryParams,_tmpNotificationEvent,_tmpBaseUrl,_tmpDeliveryType,_tmpProximityDistance);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query is released even when a converter throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<JoinTriggerEntityLocation> rawQuery(SupportSQLiteQuery supportSQLiteQuery) {
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, supportSQLiteQuery, false, null);
        try {
            // getColumnIndex returns -1 for a column the caller's SELECT did not include, instead
            // of throwing.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfType = CursorUtil.getColumnIndex(_cursor, "type");
            final int _cursorIndexOfProximityDistance = CursorUtil.getColumnIndex(_cursor, "proximity_distance");
            final List<JoinTriggerEntityLocation> _result
                    = new ArrayList<JoinTriggerEntityLocation>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final JoinTriggerEntityLocation _item;
                final String _tmpId;
                // A missing id column leaves the id null rather than failing the whole read.
                if (_cursorIndexOfId == -1) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getString(_cursorIndexOfId);
                }
                final Trigger.TriggerType _tmpType;
                if (_cursorIndexOfType == -1) {
                    _tmpType = null;
                } else {
                    final String _tmp;
                    _tmp = _cursor.getString(_cursorIndexOfType);
                    _tmpType = EntityTypeConverters.toEntityType(_tmp);
                }
                final float _tmpProximityDistance;
                if (_cursorIndexOfProximityDistance == -1) {
                    // A missing distance column falls back to 0, the float default.
                    _tmpProximityDistance = 0;
                } else {
                    _tmpProximityDistance = _cursor.getFloat(_cursorIndexOfProximityDistance);
                }
                // Only three fields are filled, so the query may select any subset of these
                // columns, and extra columns are ignored.
                _item = new JoinTriggerEntityLocation(_tmpId,_tmpType,_tmpProximityDistance);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
