/*
 * Stores and reads trip-state rows in the TripState table through a Room database, mapping each
 * row to a TripStateEntity and filtering rows by block, state and time range. Every public method
 * first asserts it is not inside a suspending transaction, then does its work between
 * beginTransaction and endTransaction on the shared RoomDatabase; setTransactionSuccessful is
 * reached only if no exception is thrown, so a failure rolls the work back. Single-entity writes
 * go through the insertion, deletion and update adapters, while the other writes reuse
 * SharedSQLiteStatement fields that are acquired and bound before the transaction and released
 * after it. Reads acquire a RoomSQLiteQuery on each call and map every cursor row with the same
 * steps: look up columns by name, build the entity, then set its id.
 */
package com.selrator.coreEngine.persistence.model.dao;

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

import com.selrator.coreEngine.persistence.model.entity.TripStateEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each adapter and shared statement is built once per instance, so each fixed SQL text is prepared
 * once and then reused on later calls with the same shape.
 */
@SuppressWarnings("unchecked")
public final class TripStateDaoImpl implements TripStateDao {
  /**
   * All adapters, shared statements and queries run against this database, and every method wraps
   * its work in a transaction on it.
   */
  private final RoomDatabase db;

  /**
   * Adds a row, or replaces an existing row when the insert hits a conflict, and returns the new
   * row id.
   */
  private final EntityInsertionAdapter<TripStateEntity> __insertionAdapterOfTripStateEntity;

  /**
   * Deletes by TripStateId only, so the other fields of the passed entity do not affect which row
   * is removed.
   */
  private final EntityDeletionOrUpdateAdapter<TripStateEntity> __deletionAdapterOfTripStateEntity;

  /**
   * Rewrites every column of the row whose TripStateId matches the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<TripStateEntity> __updateAdapterOfTripStateEntity;

  private final SharedSQLiteStatement __updateAdapterOfTripStateEntity_1;

  private final SharedSQLiteStatement __updateAdapterOfTripStateEntity_2;

  /**
   * Sets end time, update time, state and status in one statement; used by updateEndAndStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEndAndStatus;

  /**
   * Same as the statement above but leaves TripState unchanged; used by updateEndStatus.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateEndStatus;

  /**
   * Updates every row of one block at once; used by updateStatusByBlock.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByBlock;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Used by deleteByTripBlockId; its WHERE clause removes only some rows of the block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByBlockId;

  /**
   * The constructor only creates the adapters and statements and runs no SQL; each SQL string is
   * supplied through createQuery when the object is used.
   */
  public TripStateDaoImpl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfTripStateEntity = new EntityInsertionAdapter<TripStateEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so an entity that has never been saved (id 0) is
        // not written with key 0; the database chooses the key instead. Any nonzero id is written
        // as given, and OR REPLACE overwrites a conflicting row.
        return "INSERT OR REPLACE INTO `TripState` (`TripStateId`,`TripBlockId`,`TripState`,`StartTs`,`EndTs`,`CreatedAt`,`UpdatedAt`,`Status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TripStateEntity entity) {
        // The bind positions 1 to 8 must follow the column order of the INSERT column list;
        // swapping two calls would write values into the wrong columns without any error.
        statement.bindLong(1, entity.getTripStateId());
        statement.bindLong(2, entity.getTripBlockId());
        statement.bindLong(3, entity.getTripState());
        statement.bindLong(4, entity.getStartTs());
        statement.bindLong(5, entity.getEndTs());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        statement.bindLong(8, entity.getStatus());
      }
    };
    this.__deletionAdapterOfTripStateEntity = new EntityDeletionOrUpdateAdapter<TripStateEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `TripState` WHERE `TripStateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TripStateEntity entity) {
        statement.bindLong(1, entity.getTripStateId());
      }
    };
    this.__updateAdapterOfTripStateEntity = new EntityDeletionOrUpdateAdapter<TripStateEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement with an exception instead of
        // ignoring or replacing rows.
        return "UPDATE OR ABORT `TripState` SET `TripStateId` = ?,`TripBlockId` = ?,`TripState` = ?,`StartTs` = ?,`EndTs` = ?,`CreatedAt` = ?,`UpdatedAt` = ?,`Status` = ? WHERE `TripStateId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, TripStateEntity entity) {
        // TripStateId is both set (position 1) and matched (position 9) with the same value, so an
        // update never changes a row's key.
        statement.bindLong(1, entity.getTripStateId());
        statement.bindLong(2, entity.getTripBlockId());
        statement.bindLong(3, entity.getTripState());
        statement.bindLong(4, entity.getStartTs());
        statement.bindLong(5, entity.getEndTs());
        statement.bindLong(6, entity.getCreatedAt());
        statement.bindLong(7, entity.getUpdatedAt());
        statement.bindLong(8, entity.getStatus());
        statement.bindLong(9, entity.getTripStateId());
      }
    };
    this.__updateAdapterOfTripStateEntity_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE TripState SET EndTs = ? WHERE TripStateId = ?";
        return query;
      }
    };
    this.__updateAdapterOfTripStateEntity_2 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE TripState SET Status = ? WHERE TripStateId =?";
        return query;
      }
    };
    this.__preparedStmtOfUpdateEndAndStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The placeholders are filled in this order: end time, update time, state, status, then
        // the TripStateId key.
        final String query = "UPDATE TripState SET EndTs =?, UpdatedAt =?, TripState =?, Status = ? WHERE TripStateId =?";
        return query;
      }
    };
    this.__preparedStmtOfUpdateEndStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "UPDATE TripState SET EndTs =?, UpdatedAt =?, Status = ? WHERE TripStateId =?";
        return query;
      }
    };
    this.__preparedStmtOfUpdateStatusByBlock = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // This changes every row in the block; when no row matches, it changes nothing and does
        // not fail.
        final String query = "UPDATE TripState SET UpdatedAt =?, Status = ? WHERE TripBlockId =?";
        return query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM TripState WHERE TripStateId = (?)";
        return query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String query = "DELETE FROM TripState";
        return query;
      }
    };
    // With block 5, a row with TripState 1 and EndTs 0 is deleted; a row with TripState 2 and
    // EndTs 0 is kept; rows with StartTs 800 and EndTs 700, or with StartTs 700 and EndTs 700, are
    // deleted; a row with StartTs 700 and EndTs 800 is kept.
    this.__preparedStmtOfDeleteByBlockId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows of this block that are either state 1 with no end time yet (EndTs = 0) or are
        // closed with a non-positive duration are removed. Other rows in the block are kept.
        final String query = "DELETE FROM TripState WHERE TripBlockId = (?) AND ((TripState = 1 AND EndTs = 0) OR (EndTs <> 0 AND StartTs >= EndTs))";
        return query;
      }
    };
  }

  @Override
  public long insert(final TripStateEntity tripState) {
    // Fails fast if called from inside a suspending transaction, before any transaction is opened
    // here.
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // Returns the row id of the inserted row; after a replace this is the id of the newly
      // written row.
      final long _result = this.__insertionAdapterOfTripStateEntity.insertAndReturnId(tripState);
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void delete(final TripStateEntity tripState) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The affected-row count is discarded, so deleting an entity that has no stored row finishes
      // silently.
      this.__deletionAdapterOfTripStateEntity.handle(tripState);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void update(final TripStateEntity tripState) {
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // If OR ABORT raises an exception, setTransactionSuccessful is skipped and endTransaction
      // rolls back.
      this.__updateAdapterOfTripStateEntity.handle(tripState);
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public int deleteByTripBlockId(final long id) {
    this.db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction begins; it must be
    // released on every path so that later calls can reuse it.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByBlockId.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, id);
    this.db.beginTransaction();
    try {
      // Returns the number of rows removed, 0 when the block has no row matching the state and
      // time conditions.
      final int _result = _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
      return _result;
    } finally {
      this.db.endTransaction();
      // Release happens after endTransaction in the same finally block, so the statement is
      // returned even when the delete throws.
      this.__preparedStmtOfDeleteByBlockId.release(_stmt);
    }
  }

  @Override
  public TripStateEntity getByStateAndBlock(final int state, final long id) {
    // Both arguments are bound as longs at positions 1 and 2, in the order state then block id.
    final String _sql = "SELECT * FROM TripState WHERE TripState = (?) AND TripBlockId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, state);
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // The query runs inside this method's own transaction; the cursor is read fully and closed
      // before the transaction ends.
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        // Columns are found by name rather than position, so SELECT * keeps working if the column
        // order changes; a missing column throws instead of returning wrong data.
        final int _cursorIndexOfTripStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripStateId");
        final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
        final int _cursorIndexOfTripState = CursorUtil.getColumnIndexOrThrow(_cursor, "TripState");
        final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
        final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
        final TripStateEntity _result;
        // Only the first row is mapped; with several matches and no ORDER BY, which row comes
        // first is not defined by SQL.
        if(_cursor.moveToFirst()) {
          final long _tmpTripBlockId;
          _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
          final int _tmpTripState;
          _tmpTripState = _cursor.getInt(_cursorIndexOfTripState);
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
          // The constructor takes no id, so the key is read separately and set afterwards;
          // skipping that step would leave the returned entity with its default id.
          _result = new TripStateEntity(_tmpTripBlockId,_tmpTripState,_tmpStartTs,_tmpEndTs,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
          final long _tmpTripStateId;
          _tmpTripStateId = _cursor.getLong(_cursorIndexOfTripStateId);
          _result.setTripStateId(_tmpTripStateId);
        } else {
          // A missing row gives null rather than an exception, so callers must check the result.
          _result = null;
        }
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        // The cursor is closed and the query released before the outer finally ends the
        // transaction.
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public List<TripStateEntity> getAll() {
    final String _sql = "SELECT * FROM TripState";
    // The query has no parameters, so the argument count is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        final int _cursorIndexOfTripStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripStateId");
        final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
        final int _cursorIndexOfTripState = CursorUtil.getColumnIndexOrThrow(_cursor, "TripState");
        final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
        final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
        // The list is sized to the cursor count, and an empty table gives an empty list, never
        // null.
        final List<TripStateEntity> _result = new ArrayList<TripStateEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TripStateEntity _item;
          final long _tmpTripBlockId;
          _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
          final int _tmpTripState;
          _tmpTripState = _cursor.getInt(_cursorIndexOfTripState);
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
          _item = new TripStateEntity(_tmpTripBlockId,_tmpTripState,_tmpStartTs,_tmpEndTs,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
          final long _tmpTripStateId;
          _tmpTripStateId = _cursor.getLong(_cursorIndexOfTripStateId);
          _item.setTripStateId(_tmpTripStateId);
          _result.add(_item);
        }
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Returns rows of one block whose state is not in filterStates and whose time span overlaps the
   * window from start to end, ordered by StartTs. With start 100 and end 200: a row starting at
   * 150 matches the first branch, a row ending at 180 matches the second, and a row from 50 to 250
   * matches the third. A row from 50 to 100 matches none, because every branch uses strict bounds
   * at the window edges.
   */
  @Override
  public List<TripStateEntity> getOverlapping(final long tripBlockId, final long start, final long end,
      final List<Integer> filterStates) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM TripState WHERE TripBlockId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND TripState NOT IN (");
    final int _inputSize = filterStates.size();
    // Appends one comma-separated placeholder per filter entry; an empty list produces NOT IN (),
    // which SQLite treats as excluding nothing.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND (((StartTs >= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND StartTs < ");
    _stringBuilder.append("?");
    _stringBuilder.append(") or (EndTs <= ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND EndTs > ");
    _stringBuilder.append("?");
    _stringBuilder.append(")) or (StartTs < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND EndTs > ");
    _stringBuilder.append("?");
    _stringBuilder.append(")) ORDER BY StartTs");
    final String _sql = _stringBuilder.toString();
    // With two filter states the placeholders are: 1 block id, 2 and 3 the states, 4 start, 5 end,
    // 6 end, 7 start, 8 start, 9 end, for 1 + 2 + 6 = 9 arguments.
    final int _argCount = 1 + _inputSize + 6;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripBlockId);
    _argIndex = 2;
    for (Integer _item : filterStates) {
      // A null entry is bound as SQL NULL; under SQL NOT IN rules a NULL in the list makes the
      // condition unknown for every row, so no rows come back.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    // The index is reset from the list size instead of taken from the loop counter; both give the
    // same value, the first slot after the state placeholders.
    _argIndex = 2 + _inputSize;
    // The window bounds are bound in the order they occur in the SQL text: start and end for the
    // StartTs test, end and start for the EndTs test, then start and end for the spanning test.
    _statement.bindLong(_argIndex, start);
    _argIndex = 2 + _inputSize + 1;
    _statement.bindLong(_argIndex, end);
    _argIndex = 2 + _inputSize + 2;
    _statement.bindLong(_argIndex, end);
    _argIndex = 2 + _inputSize + 3;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2 + _inputSize + 4;
    _statement.bindLong(_argIndex, start);
    _argIndex = 2 + _inputSize + 5;
    _statement.bindLong(_argIndex, end);
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      // All binding is finished before the transaction opens, so only the read itself runs inside
      // it.
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        final int _cursorIndexOfTripStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripStateId");
        final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
        final int _cursorIndexOfTripState = CursorUtil.getColumnIndexOrThrow(_cursor, "TripState");
        final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
        final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
        // Rows are added in cursor order, which follows the ORDER BY StartTs clause.
        final List<TripStateEntity> _result = new ArrayList<TripStateEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TripStateEntity _item_1;
          final long _tmpTripBlockId;
          _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
          final int _tmpTripState;
          _tmpTripState = _cursor.getInt(_cursorIndexOfTripState);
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
          _item_1 = new TripStateEntity(_tmpTripBlockId,_tmpTripState,_tmpStartTs,_tmpEndTs,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
          final long _tmpTripStateId;
          _tmpTripStateId = _cursor.getLong(_cursorIndexOfTripStateId);
          _item_1.setTripStateId(_tmpTripStateId);
          _result.add(_item_1);
        }
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  /**
   * Returns every row of one block whose state is not in filterStates, ordered by StartTs, with
   * the same null and empty-list behavior as getOverlapping.
   */
  @Override
  public List<TripStateEntity> getByBlockFiltered(final long tripBlockId,
      final List<Integer> filterStates) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM TripState WHERE (TripBlockId = (");
    _stringBuilder.append("?");
    _stringBuilder.append(") AND TripState NOT IN (");
    final int _inputSize = filterStates.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")) order by StartTs");
    final String _sql = _stringBuilder.toString();
    // With three filter states the argument count is 1 + 3 = 4: the block id first, then one slot
    // per state.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tripBlockId);
    _argIndex = 2;
    // Bind positions follow the list's iteration order starting at 2, matching the placeholder
    // order.
    for (Integer _item : filterStates) {
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    this.db.assertNotSuspendingTransaction();
    this.db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
      try {
        final int _cursorIndexOfTripStateId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripStateId");
        final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
        final int _cursorIndexOfTripState = CursorUtil.getColumnIndexOrThrow(_cursor, "TripState");
        final int _cursorIndexOfStartTs = CursorUtil.getColumnIndexOrThrow(_cursor, "StartTs");
        final int _cursorIndexOfEndTs = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTs");
        final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
        final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
        final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
        // Rows are mapped in the same way as in getAll, and the key is set after construction.
        final List<TripStateEntity> _result = new ArrayList<TripStateEntity>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TripStateEntity _item_1;
          final long _tmpTripBlockId;
          _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
          final int _tmpTripState;
          _tmpTripState = _cursor.getInt(_cursorIndexOfTripState);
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
          _item_1 = new TripStateEntity(_tmpTripBlockId,_tmpTripState,_tmpStartTs,_tmpEndTs,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
          final long _tmpTripStateId;
          _tmpTripStateId = _cursor.getLong(_cursorIndexOfTripStateId);
          _item_1.setTripStateId(_tmpTripStateId);
          _result.add(_item_1);
        }
        this.db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      this.db.endTransaction();
    }
  }

  @Override
  public void updateStatusByBlock(final long updateTs, final int status, final long id) {
    this.db.assertNotSuspendingTransaction();
    // Acquire and bind happen before the transaction, and release happens after endTransaction,
    // the same order used by every shared-statement method here.
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateStatusByBlock.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, updateTs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 3;
    // The third placeholder is the TripBlockId, not a TripStateId, so all rows of the block are
    // affected.
    _stmt.bindLong(_argIndex, id);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateStatusByBlock.release(_stmt);
    }
  }

  @Override
  public void updateEndAndStatus(final long endTs, final long updateTs, final int state,
      final int status, final long id) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateEndAndStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, endTs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTs);
    _argIndex = 3;
    // The state goes to placeholder 3 and the status to placeholder 4; both are ints widened to
    // long for binding.
    _stmt.bindLong(_argIndex, state);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 5;
    _stmt.bindLong(_argIndex, id);
    this.db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      this.__preparedStmtOfUpdateEndAndStatus.release(_stmt);
    }
  }

  @Override
  public void updateEndStatus(final long endTs, final long updateTs, final int status,
      final long id) {
    this.db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateEndStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, endTs);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, updateTs);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, status);
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    this.db.beginTransaction();
    try {
      // The affected-row count is discarded, so the caller cannot tell whether the id existed.
      _stmt.executeUpdateDelete();
      this.db.setTransactionSuccessful();
    } finally {
      this.db.endTransaction();
      // Releasing inside finally returns the shared statement for reuse even when the update
      // throws.
      this.__preparedStmtOfUpdateEndStatus.release(_stmt);
    }
  }
}
