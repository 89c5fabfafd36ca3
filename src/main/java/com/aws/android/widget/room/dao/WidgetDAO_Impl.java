/*
 * Implements the widget DAO with prepared SQLite statements. The constructor builds one adapter
 * per write statement, and each method wraps its work in an RxJava Callable, so nothing touches
 * the database until subscription. Writes run inside a transaction that commits only once
 * setTransactionSuccessful is reached, so an exception rolls the whole batch back. Reads bind
 * their arguments when the method is called. They map each cursor row to a Widget by column name
 * and release the pooled query when the Callable is finalized.
 */
package com.aws.android.widget.room.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.aws.android.widget.room.entities.Widget;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class WidgetDAO_Impl implements WidgetDAO {
  public final RoomDatabase __db;

  /**
   * Used only by insert2; its OR IGNORE statement leaves an existing conflicting row untouched.
   */
  public final EntityInsertionAdapter<Widget> __insertionAdapterOfWidget;

  /**
   * Used only by insertAll; OR REPLACE deletes a conflicting row and writes the new one in its
   * place.
   */
  public final EntityInsertionAdapter<Widget> __insertionAdapterOfWidget_1;

  /**
   * Used by updateAll; it matches rows by the primary key id, not by widgetId.
   */
  public final EntityDeletionOrUpdateAdapter<Widget> __updateAdapterOfWidget;

  /**
   * Pooled DELETE reused across calls; every acquire must be paired with a release so later calls
   * can reuse the statement.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByWidgetId;

  public WidgetDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWidget = new EntityInsertionAdapter<Widget>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a rowId of 0 into NULL so SQLite assigns a fresh key: a new Widget with
        // rowId 0 gets the next id, while rowId 7 is written as 7.
        return "INSERT OR IGNORE INTO `widgets` (`id`,`widgetId`,`locationId`,`isFML`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getWidgetId());
        // A null locationId is bound as SQL NULL explicitly, since bindString takes only non-null
        // text.
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        final int _tmp;
        // SQLite has no boolean type, so isFML is stored as 1 or 0; the readers below turn any
        // non-zero value back into true.
        _tmp = value.isFML ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__insertionAdapterOfWidget_1 = new EntityInsertionAdapter<Widget>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `widgets` (`id`,`widgetId`,`locationId`,`isFML`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getWidgetId());
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        final int _tmp;
        _tmp = value.isFML ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfWidget = new EntityDeletionOrUpdateAdapter<Widget>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement; the fifth argument repeats
        // rowId for the WHERE clause, so a Widget whose rowId has no row changes nothing.
        return "UPDATE OR ABORT `widgets` SET `id` = ?,`widgetId` = ?,`locationId` = ?,`isFML` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Widget value) {
        stmt.bindLong(1, value.getRowId());
        stmt.bindLong(2, value.getWidgetId());
        if (value.getLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLocationId());
        }
        final int _tmp;
        _tmp = value.isFML ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getRowId());
      }
    };
    this.__preparedStmtOfDeleteByWidgetId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM widgets WHERE widgetId = ?";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM widgets";
        return _query;
      }
    };
  }

  /**
   * No type converters are needed, because every column maps to an int, a String or a boolean.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Single<Long> insert2(final Widget widget) {
    return Single.fromCallable(new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          // Returns the new row id, or -1 when OR IGNORE skipped a conflicting row.
          long _result = __insertionAdapterOfWidget.insertAndReturnId(widget);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteByWidgetId(final int wid) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Binding happens inside call, so each subscription binds its own wid before executing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByWidgetId.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, wid);
        __db.beginTransaction();
        try {
          // Removes every row with this widgetId; zero matches still completes normally.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
          // Release runs after endTransaction, even when the delete throws, so the statement goes
          // back to the shared pool.
          __preparedStmtOfDeleteByWidgetId.release(_stmt);
        }
      }
    });
  }

  @Override
  public Single<Widget> findByWidgetId(final int wid) {
    final String _sql = "SELECT * FROM widgets WHERE widgetId = ? LIMIT 1";
    // The query is acquired and bound when the method is called, not at subscription, and is held
    // until the Callable is finalized; subscribing again reruns the same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, wid);
    return RxRoom.createSingle(new Callable<Widget>() {
      @Override
      public Widget call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name, so a missing column throws rather than reading
          // the wrong field.
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          final int _cursorIndexOfIsFML = CursorUtil.getColumnIndexOrThrow(_cursor, "isFML");
          final Widget _result;
          // Only the first row is read, and LIMIT 1 already keeps at most one.
          if(_cursor.moveToFirst()) {
            _result = new Widget();
            _result.setRowId(_cursor.getInt(_cursorIndexOfRowId));
            _result.setWidgetId(_cursor.getInt(_cursorIndexOfWidgetId));
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _result.setLocationId(null);
            } else {
              _result.setLocationId(_cursor.getString(_cursorIndexOfLocationId));
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFML);
            _result.setFML(_tmp != 0);
          } else {
            _result = null;
          }
          // A Single cannot be empty, so a missing row is reported as an error
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // The pooled query is returned only when the Callable is garbage collected, because every
        // subscription reuses it.
        _statement.release();
      }
    });
  }

  @Override
  public Completable insertAll(final List<Widget> list) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The whole list is written in one transaction, so if any row fails none are kept; an
          // empty list commits nothing.
          __insertionAdapterOfWidget_1.insert(list);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Single<List<Widget>> getAll() {
    final String _sql = "SELECT * FROM widgets";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<Widget>>() {
      @Override
      public List<Widget> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfWidgetId = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetId");
          final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "locationId");
          final int _cursorIndexOfIsFML = CursorUtil.getColumnIndexOrThrow(_cursor, "isFML");
          // Sized from the row count; an empty table yields an empty list rather than an error,
          // unlike findByWidgetId.
          final List<Widget> _result = new ArrayList<Widget>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Widget _item;
            _item = new Widget();
            _item.setRowId(_cursor.getInt(_cursorIndexOfRowId));
            _item.setWidgetId(_cursor.getInt(_cursorIndexOfWidgetId));
            if (_cursor.isNull(_cursorIndexOfLocationId)) {
              _item.setLocationId(null);
            } else {
              _item.setLocationId(_cursor.getString(_cursorIndexOfLocationId));
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsFML);
            _item.setFML(_tmp != 0);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Completable updateAll(final Widget... widgets) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // All widgets are updated in one transaction, so an aborted update for one rolls back
          // the others.
          __updateAdapterOfWidget.handleMultiple(widgets);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }
}
