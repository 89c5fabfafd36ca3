/*
 * Stores and reads location samples in the `Location` table through a Room database handle,
 * implementing `LocationDao`. The constructor builds every SQL statement holder once, and each
 * public method then runs its statement inside its own transaction, which it opens, marks
 * successful and ends. Entity writes go through adapters that bind the 15 columns in one fixed
 * order. The read methods map each cursor row back into a `LocationSensorEntity` by column name.
 * Every range filter on `SystemTs` or `SensorTs` excludes the lower bound and includes the upper
 * bound.
 */
package com.selrator.coreEngine.persistence.model.location.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selrator.coreEngine.persistence.model.location.LocationSensorEntity;

import java.util.ArrayList;
import java.util.List;

        /**
         * All statement holders are final and tied to the one database passed to the constructor,
         * so an instance serves exactly that database.
         */
        @SuppressWarnings({"unchecked", "deprecation"})
        public final class LocationDaoImpl implements LocationDao {
          // Shared by every adapter and method; each public method starts and ends its transaction
          // on it.
          private final RoomDatabase __db;

          // Turns an entity into an insert-or-replace row, binding `LocationId` through `nullif`
          // so an id of 0 goes in as NULL.
          private final EntityInsertionAdapter<LocationSensorEntity> __insertionAdapterOfLocationSensorEntity;

          // Deletes by `LocationId` alone; the entity's other fields play no part in which row is
          // removed.
          private final EntityDeletionOrUpdateAdapter<LocationSensorEntity> __deletionAdapterOfLocationSensorEntity;

          // Rewrites all 15 columns of the row whose `LocationId` equals the entity's id.
          private final EntityDeletionOrUpdateAdapter<LocationSensorEntity> __updateAdapterOfLocationSensorEntity;

          // Sets `Status` on every row of one trip block, with the status bound first and the
          // block id second.
          private final SharedSQLiteStatement __preparedStmtOfUpdateStatusByTripBlockId;

          // Sets `Status` on rows whose `SystemTs` lies in (from, to], with three bound values:
          // status, from, to.
          private final SharedSQLiteStatement __preparedStmtOfUpdateStatusBySystemTs;

          // Works like the `SystemTs` status update, but the range is on `SensorTs`.
          private final SharedSQLiteStatement __preparedStmtOfUpdateStatusBySensorTs;

          // Removes every row of one trip block.
          private final SharedSQLiteStatement __preparedStmtOfDeleteByTripBlockId;

          // Removes rows with `SystemTs` in (from, to]; for example, from=100 and to=200 removes a
          // row at 200 but keeps one at 100.
          private final SharedSQLiteStatement __preparedStmtOfDeleteBySystemTs;

          // Removes rows with `SensorTs` in (from, to], using the same bound rules as the
          // `SystemTs` delete.
          private final SharedSQLiteStatement __preparedStmtOfDeleteBySensorTs;

          // Empties the whole `Location` table with no condition.
          private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

          // Only builds statement holders here; none of them touches the database until a method
          // uses it.
          public LocationDaoImpl(RoomDatabase __db) {
            this.__db = __db;
            this.__insertionAdapterOfLocationSensorEntity = new EntityInsertionAdapter<LocationSensorEntity>(__db) {
              @Override
              public String createQuery() {
                // With OR REPLACE, an insert whose key matches an existing row replaces that row
                // instead of failing, and `nullif(?, 0)` turns an id of 0 into NULL so a new
                // entity does not claim key 0.
                return "INSERT OR REPLACE INTO `Location` (`LocationId`,`TripBlockId`,`SensorTs`,`SystemTs`,`ElapsedTs`,`Coordinates`,`Speed`,`HAccuracy`,`VAccuracy`,`SpeedAccuracy`,`Altitude`,`Bearing`,`CreatedAt`,`UpdatedAt`,`Status`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
              }

              @Override
              public void bind(SupportSQLiteStatement stmt, LocationSensorEntity value) {
                // Bind indices 1 to 15 must follow the column order in the INSERT text above;
                // reordering either one alone stores values in the wrong columns.
                stmt.bindLong(1, value.getLocationId());
                stmt.bindLong(2, value.getTripBlockId());
                stmt.bindLong(3, value.getSensorTs());
                stmt.bindLong(4, value.getSystemTs());
                stmt.bindLong(5, value.getElapsedTs());
                // Coordinates may be null and is then stored as SQL NULL, since a Java null can't
                // go through bindString.
                if (value.getCoordinates() == null) {
                  stmt.bindNull(6);
                } else {
                  stmt.bindString(6, value.getCoordinates());
                }
                // Speed, the three accuracies and bearing are bound as doubles here, but the read
                // methods below read them back with getFloat.
                stmt.bindDouble(7, value.getSpeed());
                stmt.bindDouble(8, value.getHAccuracy());
                stmt.bindDouble(9, value.getVAccuracy());
                stmt.bindDouble(10, value.getSpeedAccuracy());
                stmt.bindDouble(11, value.getAltitude());
                stmt.bindDouble(12, value.getBearing());
                stmt.bindLong(13, value.getCreatedAt());
                // UpdatedAt is a boxed Long, so a null is kept as SQL NULL rather than being
                // unboxed, which would throw.
                if (value.getUpdatedAt() == null) {
                  stmt.bindNull(14);
                } else {
                  stmt.bindLong(14, value.getUpdatedAt());
                }
                stmt.bindLong(15, value.getStatus());
              }
            };
            this.__deletionAdapterOfLocationSensorEntity = new EntityDeletionOrUpdateAdapter<LocationSensorEntity>(__db) {
              @Override
              public String createQuery() {
                // Deleting an entity whose id matches no row changes nothing.
                return "DELETE FROM `Location` WHERE `LocationId` = ?";
              }

              @Override
              public void bind(SupportSQLiteStatement stmt, LocationSensorEntity value) {
                stmt.bindLong(1, value.getLocationId());
              }
            };
            this.__updateAdapterOfLocationSensorEntity = new EntityDeletionOrUpdateAdapter<LocationSensorEntity>(__db) {
              @Override
              public String createQuery() {
                // OR ABORT makes a constraint violation throw and undo just this statement;
                // because the WHERE id and the SET id are the same value, the row's key stays
                // unchanged.
                return "UPDATE OR ABORT `Location` SET `LocationId` = ?,`TripBlockId` = ?,`SensorTs` = ?,`SystemTs` = ?,`ElapsedTs` = ?,`Coordinates` = ?,`Speed` = ?,`HAccuracy` = ?,`VAccuracy` = ?,`SpeedAccuracy` = ?,`Altitude` = ?,`Bearing` = ?,`CreatedAt` = ?,`UpdatedAt` = ?,`Status` = ? WHERE `LocationId` = ?";
              }

              @Override
              public void bind(SupportSQLiteStatement stmt, LocationSensorEntity value) {
                // Indices 1 to 15 feed the SET list in the same column order as the insert.
                stmt.bindLong(1, value.getLocationId());
                stmt.bindLong(2, value.getTripBlockId());
                stmt.bindLong(3, value.getSensorTs());
                stmt.bindLong(4, value.getSystemTs());
                stmt.bindLong(5, value.getElapsedTs());
                if (value.getCoordinates() == null) {
                  stmt.bindNull(6);
                } else {
                  stmt.bindString(6, value.getCoordinates());
                }
                stmt.bindDouble(7, value.getSpeed());
                stmt.bindDouble(8, value.getHAccuracy());
                stmt.bindDouble(9, value.getVAccuracy());
                stmt.bindDouble(10, value.getSpeedAccuracy());
                stmt.bindDouble(11, value.getAltitude());
                stmt.bindDouble(12, value.getBearing());
                stmt.bindLong(13, value.getCreatedAt());
                if (value.getUpdatedAt() == null) {
                  stmt.bindNull(14);
                } else {
                  stmt.bindLong(14, value.getUpdatedAt());
                }
                stmt.bindLong(15, value.getStatus());
                // Index 16 is the WHERE key; it repeats the id bound at index 1, so an entity with
                // no stored row updates nothing.
                stmt.bindLong(16, value.getLocationId());
              }
            };
            this.__preparedStmtOfUpdateStatusByTripBlockId = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                // The status is bound as parameter 1 and the trip block id as parameter 2.
                final String _query = "UPDATE Location SET Status = ? WHERE TripBlockId =?";
                return _query;
              }
            };
            this.__preparedStmtOfUpdateStatusBySystemTs = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                // The lower bound is exclusive and the upper inclusive, so consecutive calls with
                // (0,100] and then (100,200] never touch a row twice.
                final String _query = "UPDATE Location SET Status = ? WHERE SystemTs > ? AND SystemTs <=?";
                return _query;
              }
            };
            this.__preparedStmtOfUpdateStatusBySensorTs = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                final String _query = "UPDATE Location SET Status = ? WHERE SensorTs >? AND SensorTs <=?";
                return _query;
              }
            };
            this.__preparedStmtOfDeleteByTripBlockId = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                final String _query = "DELETE FROM Location WHERE TripBlockId =? ";
                return _query;
              }
            };
            this.__preparedStmtOfDeleteBySystemTs = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                final String _query = "DELETE FROM Location WHERE SystemTs >? AND SystemTs <=?";
                return _query;
              }
            };
            this.__preparedStmtOfDeleteBySensorTs = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                final String _query = "DELETE FROM Location WHERE SensorTs >? AND SensorTs <=?";
                return _query;
              }
            };
            this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
              @Override
              public String createQuery() {
                final String _query = "DELETE FROM Location";
                return _query;
              }
            };
          }

          // Returns the row id that insertAndReturnId reports for the written row, which also
          // covers the replace case.
          @Override
          public long insert(LocationSensorEntity location) {
            // Checked before the transaction opens, so a call made inside a suspending transaction
            // fails without starting a nested blocking one.
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              long _result = __insertionAdapterOfLocationSensorEntity.insertAndReturnId(location);
              // The transaction is marked successful only after the insert returns; if the insert
              // throws, the finally block ends the transaction unmarked and it rolls back.
              __db.setTransactionSuccessful();
              return _result;
            } finally {
              __db.endTransaction();
            }
          }

          // Runs the key-only delete in its own transaction, so a failure leaves the table as it
          // was.
          @Override
          public void delete(LocationSensorEntity locationSensorEntity) {
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              __deletionAdapterOfLocationSensorEntity.handle(locationSensorEntity);
              __db.setTransactionSuccessful();
            } finally {
              __db.endTransaction();
            }
          }

          // Runs the full-row update in its own transaction; an OR ABORT conflict throws out of
          // handle and the transaction rolls back.
          @Override
          public void update(LocationSensorEntity locationSensorEntity) {
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              __updateAdapterOfLocationSensorEntity.handle(locationSensorEntity);
              __db.setTransactionSuccessful();
            } finally {
              __db.endTransaction();
            }
          }

          // Returns the rows with `SystemTs` in (from, to] in whatever order SQLite yields them,
          // because the query has no ORDER BY. If from is greater than or equal to to, or nothing
          // matches, the result is an empty list, never null.
          @Override
          public List<LocationSensorEntity> getLocationsBySystemTs(long from, long to) {
            final String _sql = "SELECT * FROM Location WHERE SystemTs > ? AND SystemTs <= ? ";
            // The query object comes from a shared pool sized for two arguments and must be
            // released, which the inner finally does.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
            int _argIndex = 1;
            _statement.bindLong(_argIndex, from);
            _argIndex = 2;
            _statement.bindLong(_argIndex, to);
            // Even this read runs inside a transaction, so all rows come from one consistent
            // snapshot.
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
              try {
                // Column positions are looked up by name once, before the loop, and a missing
                // column throws at once instead of giving wrong data.
                final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationId");
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfSensorTs = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTs");
                final int _cursorIndexOfSystemTs = CursorUtil.getColumnIndexOrThrow(_cursor, "SystemTs");
                final int _cursorIndexOfElapsedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ElapsedTs");
                final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "Coordinates");
                final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "Speed");
                final int _cursorIndexOfHAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "HAccuracy");
                final int _cursorIndexOfVAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "VAccuracy");
                final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "SpeedAccuracy");
                final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Altitude");
                final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "Bearing");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                // The cursor's row count presizes the list, so adding items never has to grow it.
                final List<LocationSensorEntity> _result = new ArrayList<LocationSensorEntity>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                  final LocationSensorEntity _item;
                  final long _tmpTripBlockId;
                  _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                  final long _tmpSensorTs;
                  _tmpSensorTs = _cursor.getLong(_cursorIndexOfSensorTs);
                  final long _tmpSystemTs;
                  _tmpSystemTs = _cursor.getLong(_cursorIndexOfSystemTs);
                  final long _tmpElapsedTs;
                  _tmpElapsedTs = _cursor.getLong(_cursorIndexOfElapsedTs);
                  final String _tmpCoordinates;
                  // getString returns null for a NULL column, which matches how the insert stores
                  // a null Coordinates.
                  _tmpCoordinates = _cursor.getString(_cursorIndexOfCoordinates);
                  final float _tmpSpeed;
                  _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                  final float _tmpHAccuracy;
                  _tmpHAccuracy = _cursor.getFloat(_cursorIndexOfHAccuracy);
                  final float _tmpVAccuracy;
                  _tmpVAccuracy = _cursor.getFloat(_cursorIndexOfVAccuracy);
                  final float _tmpSpeedAccuracy;
                  _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
                  final double _tmpAltitude;
                  // Altitude is the only coordinate-like value read as a double; the other decimal
                  // columns are read as floats.
                  _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                  final float _tmpBearing;
                  _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
                  final long _tmpCreatedAt;
                  _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  final Long _tmpUpdatedAt;
                  // The isNull check keeps a NULL `UpdatedAt` as null; getLong alone would turn it
                  // into 0.
                  if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmpUpdatedAt = null;
                  } else {
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                  }
                  final int _tmpStatus;
                  _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  // The constructor takes no id, so the key is set on the entity right after it is
                  // built.
                  _item = new LocationSensorEntity(_tmpTripBlockId,_tmpSensorTs,_tmpSystemTs,_tmpElapsedTs,_tmpCoordinates,_tmpSpeed,_tmpHAccuracy,_tmpVAccuracy,_tmpSpeedAccuracy,_tmpAltitude,_tmpBearing,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
                  final long _tmpLocationId;
                  _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                  _item.setLocationId(_tmpLocationId);
                  _result.add(_item);
                }
                // Marked successful only after every row is mapped, so an exception while mapping
                // ends the transaction unmarked.
                __db.setTransactionSuccessful();
                return _result;
              } finally {
                // The cursor is closed and the query returned to the pool before the outer finally
                // ends the transaction.
                _cursor.close();
                _statement.release();
              }
            } finally {
              __db.endTransaction();
            }
          }

          // Adds a trip block filter to the same (from, to] range on `SystemTs`. For example,
          // blockId=3, from=1000 and to=2000 returns block 3's rows whose `SystemTs` is above 1000
          // and at most 2000, with no guaranteed order.
          @Override
          public List<LocationSensorEntity> getLocationsByTripBlock(long blockId, long from,
              long to) {
            final String _sql = "SELECT * FROM Location WHERE TripBlockId =? AND (SystemTs > ? AND SystemTs <= ?)";
            // Three arguments are bound in SQL order: block id, then from, then to.
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
            int _argIndex = 1;
            _statement.bindLong(_argIndex, blockId);
            _argIndex = 2;
            _statement.bindLong(_argIndex, from);
            _argIndex = 3;
            _statement.bindLong(_argIndex, to);
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              // The row mapping below is the same as in getLocationsBySystemTs, so a column change
              // has to be made in every mapping method.
              final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
              try {
                final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationId");
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfSensorTs = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTs");
                final int _cursorIndexOfSystemTs = CursorUtil.getColumnIndexOrThrow(_cursor, "SystemTs");
                final int _cursorIndexOfElapsedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ElapsedTs");
                final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "Coordinates");
                final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "Speed");
                final int _cursorIndexOfHAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "HAccuracy");
                final int _cursorIndexOfVAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "VAccuracy");
                final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "SpeedAccuracy");
                final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Altitude");
                final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "Bearing");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                final List<LocationSensorEntity> _result = new ArrayList<LocationSensorEntity>(_cursor.getCount());
                while(_cursor.moveToNext()) {
                  final LocationSensorEntity _item;
                  final long _tmpTripBlockId;
                  _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                  final long _tmpSensorTs;
                  _tmpSensorTs = _cursor.getLong(_cursorIndexOfSensorTs);
                  final long _tmpSystemTs;
                  _tmpSystemTs = _cursor.getLong(_cursorIndexOfSystemTs);
                  final long _tmpElapsedTs;
                  _tmpElapsedTs = _cursor.getLong(_cursorIndexOfElapsedTs);
                  final String _tmpCoordinates;
                  _tmpCoordinates = _cursor.getString(_cursorIndexOfCoordinates);
                  final float _tmpSpeed;
                  _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                  final float _tmpHAccuracy;
                  _tmpHAccuracy = _cursor.getFloat(_cursorIndexOfHAccuracy);
                  final float _tmpVAccuracy;
                  _tmpVAccuracy = _cursor.getFloat(_cursorIndexOfVAccuracy);
                  final float _tmpSpeedAccuracy;
                  _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
                  final double _tmpAltitude;
                  _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                  final float _tmpBearing;
                  _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
                  final long _tmpCreatedAt;
                  _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  final Long _tmpUpdatedAt;
                  if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmpUpdatedAt = null;
                  } else {
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                  }
                  final int _tmpStatus;
                  _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  _item = new LocationSensorEntity(_tmpTripBlockId,_tmpSensorTs,_tmpSystemTs,_tmpElapsedTs,_tmpCoordinates,_tmpSpeed,_tmpHAccuracy,_tmpVAccuracy,_tmpSpeedAccuracy,_tmpAltitude,_tmpBearing,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
                  final long _tmpLocationId;
                  _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                  _item.setLocationId(_tmpLocationId);
                  _result.add(_item);
                }
                __db.setTransactionSuccessful();
                return _result;
              } finally {
                _cursor.close();
                _statement.release();
              }
            } finally {
              __db.endTransaction();
            }
          }

          // Counts rows with `SystemTs` in (from, to], the same range that getLocationsBySystemTs
          // returns.
          @Override
          public long countLocationsBySystemTs(long from, long to) {
            final String _sql = "SELECT count(*) FROM Location WHERE SystemTs > ? AND SystemTs <= ? ";
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
            int _argIndex = 1;
            _statement.bindLong(_argIndex, from);
            _argIndex = 2;
            _statement.bindLong(_argIndex, to);
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
              try {
                final long _result;
                // An aggregate count always yields one row, and the fallback of 0 covers the case
                // where the cursor has none.
                if (_cursor.moveToFirst()) {
                  _result = _cursor.getLong(0);
                } else {
                  _result = 0L;
                }
                __db.setTransactionSuccessful();
                return _result;
              } finally {
                _cursor.close();
                _statement.release();
              }
            } finally {
              __db.endTransaction();
            }
          }

          // The inner query takes the block's rows with `SystemTs` above lastSystemTs, sorts them
          // ascending and keeps the first thresholdElapsedSectionTs of them. The outer query
          // returns the row with the largest `LocationId` among those. For example, with limit 3
          // and rows (SystemTs 1010, id 5), (1020, id 9), (1030, id 6), (1040, id 12), it keeps
          // ids 5, 9 and 6 and returns id 9, which is not the row with the latest time. If no row
          // qualifies, MAX is NULL, nothing matches and the method returns null.
          @Override
          public LocationSensorEntity getLastLocation(long thresholdElapsedSectionTs,
              long lastSystemTs, long blockId) {
            // The first parameter is bound as the LIMIT of the inner query.
            final String _sql = "SELECT * FROM Location WHERE LocationId = (SELECT MAX(LocationId) FROM (SELECT * FROM Location WHERE TripBlockId =? AND SystemTs > ? ORDER BY SystemTs LIMIT ?))";
            final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
            int _argIndex = 1;
            _statement.bindLong(_argIndex, blockId);
            _argIndex = 2;
            _statement.bindLong(_argIndex, lastSystemTs);
            _argIndex = 3;
            // The first method parameter fills the LIMIT. A value of 0 gives no rows and a null
            // result, while a negative value means no limit in SQLite.
            _statement.bindLong(_argIndex, thresholdElapsedSectionTs);
            __db.assertNotSuspendingTransaction();
            __db.beginTransaction();
            try {
              final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
              try {
                final int _cursorIndexOfLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "LocationId");
                final int _cursorIndexOfTripBlockId = CursorUtil.getColumnIndexOrThrow(_cursor, "TripBlockId");
                final int _cursorIndexOfSensorTs = CursorUtil.getColumnIndexOrThrow(_cursor, "SensorTs");
                final int _cursorIndexOfSystemTs = CursorUtil.getColumnIndexOrThrow(_cursor, "SystemTs");
                final int _cursorIndexOfElapsedTs = CursorUtil.getColumnIndexOrThrow(_cursor, "ElapsedTs");
                final int _cursorIndexOfCoordinates = CursorUtil.getColumnIndexOrThrow(_cursor, "Coordinates");
                final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "Speed");
                final int _cursorIndexOfHAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "HAccuracy");
                final int _cursorIndexOfVAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "VAccuracy");
                final int _cursorIndexOfSpeedAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "SpeedAccuracy");
                final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "Altitude");
                final int _cursorIndexOfBearing = CursorUtil.getColumnIndexOrThrow(_cursor, "Bearing");
                final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedAt");
                final int _cursorIndexOfUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedAt");
                final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
                final LocationSensorEntity _result;
                // At most one row can come back because the match is on a single `LocationId`, so
                // only the first row is read.
                if(_cursor.moveToFirst()) {
                  final long _tmpTripBlockId;
                  _tmpTripBlockId = _cursor.getLong(_cursorIndexOfTripBlockId);
                  final long _tmpSensorTs;
                  _tmpSensorTs = _cursor.getLong(_cursorIndexOfSensorTs);
                  final long _tmpSystemTs;
                  _tmpSystemTs = _cursor.getLong(_cursorIndexOfSystemTs);
                  final long _tmpElapsedTs;
                  _tmpElapsedTs = _cursor.getLong(_cursorIndexOfElapsedTs);
                  final String _tmpCoordinates;
                  _tmpCoordinates = _cursor.getString(_cursorIndexOfCoordinates);
                  final float _tmpSpeed;
                  _tmpSpeed = _cursor.getFloat(_cursorIndexOfSpeed);
                  final float _tmpHAccuracy;
                  _tmpHAccuracy = _cursor.getFloat(_cursorIndexOfHAccuracy);
                  final float _tmpVAccuracy;
                  _tmpVAccuracy = _cursor.getFloat(_cursorIndexOfVAccuracy);
                  final float _tmpSpeedAccuracy;
                  _tmpSpeedAccuracy = _cursor.getFloat(_cursorIndexOfSpeedAccuracy);
                  final double _tmpAltitude;
                  _tmpAltitude = _cursor.getDouble(_cursorIndexOfAltitude);
                  final float _tmpBearing;
                  _tmpBearing = _cursor.getFloat(_cursorIndexOfBearing);
                  final long _tmpCreatedAt;
                  _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
                  final Long _tmpUpdatedAt;
                  if (_cursor.isNull(_cursorIndexOfUpdatedAt)) {
                    _tmpUpdatedAt = null;
                  } else {
                    _tmpUpdatedAt = _cursor.getLong(_cursorIndexOfUpdatedAt);
                  }
                  final int _tmpStatus;
                  _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
                  _result = new LocationSensorEntity(_tmpTripBlockId,_tmpSensorTs,_tmpSystemTs,_tmpElapsedTs,_tmpCoordinates,_tmpSpeed,_tmpHAccuracy,_tmpVAccuracy,_tmpSpeedAccuracy,_tmpAltitude,_tmpBearing,_tmpCreatedAt,_tmpUpdatedAt,_tmpStatus);
                  final long _tmpLocationId;
                  _tmpLocationId = _cursor.getLong(_cursorIndexOfLocationId);
                  _result.setLocationId(_tmpLocationId);
                } else {
                  // When nothing matches, the method returns null rather than throwing, so callers
                  // must check for null.
                  _result = null;
                }
                // A read that finds nothing still commits the transaction normally.
                __db.setTransactionSuccessful();
                return _result;
              } finally {
                _cursor.close();
                _statement.release();
              }
            } finally {
              __db.endTransaction();
            }
          }

        }
