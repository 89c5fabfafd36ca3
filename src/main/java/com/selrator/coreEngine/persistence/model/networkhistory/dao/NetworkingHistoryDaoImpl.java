/*
 * Stores, updates and prunes rows of the NetworkingHistory table through Room, with each public
 * write method running one prepared statement inside its own database transaction. The constructor
 * compiles the SQL once into adapters for insert, delete-by-id and update, plus shared statements
 * for deleting every row or only rows older than a timestamp. The insert and update adapters bind
 * the nine columns in the same order and store booleans as 1 or 0. Every method first asserts it
 * is not inside a suspending transaction, then opens a transaction and commits only if the
 * statement returns without throwing.
 */
package com.selrator.coreEngine.persistence.model.networkhistory.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.selrator.coreEngine.persistence.model.networkhistory.entity.NetworkingHistoryEntity;

public final class NetworkingHistoryDaoImpl implements NetworkingHistoryDao {
    private final RoomDatabase database;

    private final EntityInsertionAdapter<NetworkingHistoryEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<NetworkingHistoryEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<NetworkingHistoryEntity> updateAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    private final SharedSQLiteStatement deleteOlderStatement;

    public NetworkingHistoryDaoImpl(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<NetworkingHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a history id of 0 into NULL, so a new entity with id 0 gets
                // its key from the table's own key rule, while OR REPLACE makes an insert whose
                // nonzero id already exists overwrite that row.
                return "INSERT OR REPLACE INTO `NetworkingHistory` (`NWHistoryID`,`RequestType`,`EndPoint`,`PacketSize`,`NetworkType`,`RetryCount`,`IsPlugged`,`RequestExecutionTs`,`IsSuccess`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NetworkingHistoryEntity value) {
                stmt.bindLong(1, value.getHistoryId());
                stmt.bindLong(2, value.getRequestType());
                // EndPoint is the only column bound here that may be null, so it is bound as SQL
                // NULL instead of passing null to bindString.
                if (value.getEndPoint() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEndPoint());
                }
                stmt.bindLong(4, value.getPacketSize());
                stmt.bindLong(5, value.getNetworkType());
                stmt.bindLong(6, value.getRetryCount());
                final int _tmp;
                // Booleans are stored as integers: a plugged-in request binds 1 into IsPlugged,
                // otherwise 0.
                _tmp = value.isPlugged() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getRequestExecutionTs());
                final int _tmp_1;
                _tmp_1 = value.isSuccess() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<NetworkingHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `NetworkingHistory` WHERE `NWHistoryID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NetworkingHistoryEntity value) {
                stmt.bindLong(1, value.getHistoryId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<NetworkingHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // The tenth parameter matches the row by its current id, so an entity whose id has
                // no row changes nothing, and a constraint violation aborts the statement.
                return "UPDATE OR ABORT `NetworkingHistory` SET `NWHistoryID` = ?,`RequestType` = ?,`EndPoint` = ?,`PacketSize` = ?,`NetworkType` = ?,`RetryCount` = ?,`IsPlugged` = ?,`RequestExecutionTs` = ?,`IsSuccess` = ? WHERE `NWHistoryID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, NetworkingHistoryEntity value) {
                stmt.bindLong(1, value.getHistoryId());
                stmt.bindLong(2, value.getRequestType());
                if (value.getEndPoint() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getEndPoint());
                }
                stmt.bindLong(4, value.getPacketSize());
                stmt.bindLong(5, value.getNetworkType());
                stmt.bindLong(6, value.getRetryCount());
                final int _tmp;
                _tmp = value.isPlugged() ? 1 : 0;
                stmt.bindLong(7, _tmp);
                stmt.bindLong(8, value.getRequestExecutionTs());
                final int _tmp_1;
                _tmp_1 = value.isSuccess() ? 1 : 0;
                stmt.bindLong(9, _tmp_1);
                // The history id is bound twice, once as the new NWHistoryID value and once in the
                // WHERE clause, so the key itself is left unchanged.
                stmt.bindLong(10, value.getHistoryId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM NetworkingHistory";
            }
        };
        this.deleteOlderStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The comparison is strict: with timeStamp 1000, a row stamped 999 is deleted and
                // one stamped exactly 1000 is kept.
                return "DELETE FROM NetworkingHistory WHERE RequestExecutionTs < ? ";
            }
        };
    }

    @Override
    public long insert(final NetworkingHistoryEntity entity) {
        // Room check that this blocking call is not made inside a coroutine transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls the transaction back.
            final long _result = this.insertAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteOlderThan(final long timeStamp) {
        this.database.assertNotSuspendingTransaction();
        // acquire hands out the shared compiled statement, and the release in the finally block
        // returns it even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteOlderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, timeStamp);
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteOlderStatement.release(_stmt);
        }
    }

    @Override
    public void delete(final NetworkingHistoryEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds only the entity's id, so the other fields play no part, and an id with
            // no matching row deletes nothing without error.
            this.deleteAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(final NetworkingHistoryEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of updated rows that handle returns is dropped, so callers cannot tell
            // whether any row matched.
            this.updateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
