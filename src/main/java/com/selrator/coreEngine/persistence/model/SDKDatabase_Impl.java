/*
 * Builds and maintains the on-device SQLite database for the SDKDatabase type through Room. It
 * creates five tables: a parent TripBlock table, three child tables tied to it by cascading
 * foreign keys, and a standalone NetworkingHistory table. It also checks an existing file against
 * that schema. RoomOpenHelper drives the delegate: a new file gets createAllTables then onCreate,
 * every open runs onOpen, and a migration is checked with onValidateSchema. clearAllTables empties
 * all five tables in one transaction, and five lazily built DAO objects share this instance as
 * their database and as their lock.
 */
package com.selrator.coreEngine.persistence.model;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selrator.coreEngine.persistence.model.location.dao.LocationDao;
import com.selrator.coreEngine.persistence.model.location.dao.LocationDaoImpl;
import com.selrator.coreEngine.persistence.model.networkhistory.dao.NetworkingHistoryDao;
import com.selrator.coreEngine.persistence.model.networkhistory.dao.NetworkingHistoryDaoImpl;
import com.selrator.coreEngine.persistence.model.dao.HfdDao;
import com.selrator.coreEngine.persistence.model.trip.dao.HfdDaoImpl;
import com.selrator.coreEngine.persistence.model.dao.TripBlockDao;
import com.selrator.coreEngine.persistence.model.dao.TripBlockDaoImpl;
import com.selrator.coreEngine.persistence.model.dao.TripStateDao;
import com.selrator.coreEngine.persistence.model.dao.TripStateDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SDKDatabase_Impl extends SDKDatabase {
  // Caches the TripBlockDao built by getTripBlockDao; volatile so a reference written under the
  // lock is seen fully built by threads that read it without the lock.
  private volatile TripBlockDao sensorDao;

  // Caches the TripStateDao returned by getTripSummaryDao; written once, under the same lock as
  // the other DAO fields.
  private volatile TripStateDao hfdDao;

  // Caches the LocationDao returned by getLocationDao; written once under the shared lock.
  private volatile LocationDao tripDao;

  // Caches the NetworkingHistoryDao returned by getNetworkingHistoryDao; written once under the
  // shared lock.
  private volatile NetworkingHistoryDao locationDao;

  // Caches the HfdDao returned by getTripBlockCleanupDao; written once under the shared lock.
  private volatile HfdDao networkingDao;

  // Wraps the schema callbacks in a RoomOpenHelper and hands it to the factory from the
  // configuration, so the chosen SQLite backend calls back here when it creates, opens or upgrades
  // the named file.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The first hash passed after the delegate is the same
    // value createAllTables stores in room_master_table, and RoomOpenHelper compares the stored
    // value with these hashes on open to detect a file built from a different schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table uses an AUTOINCREMENT integer key, so SQLite never reuses the id of a
        // deleted row; IF NOT EXISTS lets this run against a file where some tables already exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TripBlock` (`TripBlockId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TripId` TEXT, `StartTs` INTEGER NOT NULL, `EndTs` INTEGER NOT NULL, `CreatedAt` INTEGER NOT NULL, `UpdatedAt` INTEGER NOT NULL, `Status` INTEGER NOT NULL)");
        // Deleting a TripBlock row removes its TripState rows through ON DELETE CASCADE, but only
        // while foreign_keys is on, which onOpen switches on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TripState` (`TripStateId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TripBlockId` INTEGER NOT NULL, `TripState` INTEGER NOT NULL, `StartTs` INTEGER NOT NULL, `EndTs` INTEGER NOT NULL, `CreatedAt` INTEGER NOT NULL, `UpdatedAt` INTEGER NOT NULL, `Status` INTEGER NOT NULL, FOREIGN KEY(`TripBlockId`) REFERENCES `TripBlock`(`TripBlockId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // SQLite does not index a foreign key column by itself, so this index lets lookups by
        // TripBlockId and the cascade from a parent delete avoid a full scan of TripState.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_TripState_TripBlockId` ON `TripState` (`TripBlockId`)");
        // Here UpdatedAt may be null, unlike UpdatedAt in TripBlock and TripState, and Coordinates
        // is nullable text; onValidateSchema expects these same flags, so changing one here needs
        // a matching change there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`LocationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TripBlockId` INTEGER NOT NULL, `SensorTs` INTEGER NOT NULL, `SystemTs` INTEGER NOT NULL, `ElapsedTs` INTEGER NOT NULL, `Coordinates` TEXT, `Speed` REAL NOT NULL, `HAccuracy` REAL NOT NULL, `VAccuracy` REAL NOT NULL, `SpeedAccuracy` REAL NOT NULL, `Altitude` REAL NOT NULL, `Bearing` REAL NOT NULL, `CreatedAt` INTEGER NOT NULL, `UpdatedAt` INTEGER, `Status` INTEGER NOT NULL, FOREIGN KEY(`TripBlockId`) REFERENCES `TripBlock`(`TripBlockId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Location_TripBlockId` ON `Location` (`TripBlockId`)");
        // NetworkingHistory has no foreign key, so trip deletes never touch its rows; EndPoint is
        // the only text column in the schema declared NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NetworkingHistory` (`NWHistoryID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `RequestType` INTEGER NOT NULL, `EndPoint` TEXT NOT NULL, `PacketSize` INTEGER NOT NULL, `NetworkType` INTEGER NOT NULL, `RetryCount` INTEGER NOT NULL, `IsPlugged` INTEGER NOT NULL, `RequestExecutionTs` INTEGER NOT NULL, `IsSuccess` INTEGER NOT NULL)");
        // HFD column names start in lower case, unlike the other tables; the column map in
        // onValidateSchema must use the same spelling because the comparison matches columns by
        // name.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HFD` (`hfdID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `TripBlockId` INTEGER NOT NULL, `chunkCount` INTEGER NOT NULL, `sensorType` INTEGER NOT NULL, `startTS` INTEGER NOT NULL, `endTS` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, `status` INTEGER NOT NULL, FOREIGN KEY(`TripBlockId`) REFERENCES `TripBlock`(`TripBlockId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_HFD_TripBlockId` ON `HFD` (`TripBlockId`)");
        // room_master_table holds a single row with id 42 carrying the schema identity hash;
        // INSERT OR REPLACE overwrites that row rather than adding a second one when tables are
        // recreated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c1a808e05dc5f3d83b592758ede062a5')");
      }

      // Runs when Room rebuilds the file destructively; afterwards the callbacks hear
      // onDestructiveMigration and the tables are created again.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `TripBlock`");
        _db.execSQL("DROP TABLE IF EXISTS `TripState`");
        _db.execSQL("DROP TABLE IF EXISTS `Location`");
        _db.execSQL("DROP TABLE IF EXISTS `NetworkingHistory`");
        _db.execSQL("DROP TABLE IF EXISTS `HFD`");
        // mCallbacks holds the callbacks added on the database builder and can be null when none
        // were; each is notified in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables has built a fresh file, so callbacks may seed rows knowing
      // every table exists.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection in the base class before anything else, so the tracker set up
        // next and the callbacks see the database as open.
        mDatabase = _db;
        // SQLite leaves foreign keys off on every new connection, so without this line the ON
        // DELETE CASCADE clauses would not remove TripState, Location or HFD rows when their
        // TripBlock row goes.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Installs change tracking on this connection for the five tables named in
        // createInvalidationTracker; observers of those tables get no notifications until this has
        // run.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes any FTS content-sync triggers Room installed, before migrations alter tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares the live file with the five expected table shapes one table at a time and returns
      // at the first mismatch, with a message holding both the expected and the found layout;
      // RoomOpenHelper treats an invalid result as a failure to open.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsTripBlock = new HashMap<String, TableInfo.Column>(7);
        // Each Column gives name, declared type, NOT NULL flag, position in the primary key (1 for
        // the key column, 0 for all others), default value and where the definition came from;
        // TripBlockId is thus the first and only primary key column.
        _columnsTripBlock.put("TripBlockId", new TableInfo.Column("TripBlockId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripBlock.put("TripId", new TableInfo.Column("TripId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripBlock.put("StartTs", new TableInfo.Column("StartTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripBlock.put("EndTs", new TableInfo.Column("EndTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripBlock.put("CreatedAt", new TableInfo.Column("CreatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripBlock.put("UpdatedAt", new TableInfo.Column("UpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripBlock.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // TripBlock is the parent table, so it expects empty foreign key and index sets.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripBlock = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTripBlock = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTripBlock = new TableInfo("TripBlock", _columnsTripBlock, _foreignKeysTripBlock, _indicesTripBlock);
        // TableInfo.read builds the same structure from what SQLite reports for the named table,
        // so a missing table yields an info with no columns and fails the comparison.
        final TableInfo _existingTripBlock = TableInfo.read(_db, "TripBlock");
        if (! _infoTripBlock.equals(_existingTripBlock)) {
          // The message names the entity class the table maps to, followed by both layouts, so a
          // schema drift can be located from the error text alone.
          return new RoomOpenHelper.ValidationResult(false, "TripBlock(com.selrator.coreEngine.persistence.model.trip.bean.TripBlock).\n"
                  + " Expected:\n" + _infoTripBlock + "\n"
                  + " Found:\n" + _existingTripBlock);
        }
        final HashMap<String, TableInfo.Column> _columnsTripState = new HashMap<String, TableInfo.Column>(8);
        _columnsTripState.put("TripStateId", new TableInfo.Column("TripStateId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("TripBlockId", new TableInfo.Column("TripBlockId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("TripState", new TableInfo.Column("TripState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("StartTs", new TableInfo.Column("StartTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("EndTs", new TableInfo.Column("EndTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("CreatedAt", new TableInfo.Column("CreatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("UpdatedAt", new TableInfo.Column("UpdatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTripState.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // ForeignKey arguments run referenced table, ON DELETE action, ON UPDATE action, child
        // columns, parent columns; the second argument must read CASCADE to match the CREATE
        // statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTripState = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTripState.add(new TableInfo.ForeignKey("TripBlock", "CASCADE", "NO ACTION", Arrays.asList("TripBlockId"), Arrays.asList("TripBlockId")));
        final HashSet<TableInfo.Index> _indicesTripState = new HashSet<TableInfo.Index>(1);
        // Index arguments are name, uniqueness flag and columns; false matches the plain,
        // non-unique CREATE INDEX used for this table.
        _indicesTripState.add(new TableInfo.Index("index_TripState_TripBlockId", false, Arrays.asList("TripBlockId")));
        final TableInfo _infoTripState = new TableInfo("TripState", _columnsTripState, _foreignKeysTripState, _indicesTripState);
        final TableInfo _existingTripState = TableInfo.read(_db, "TripState");
        if (! _infoTripState.equals(_existingTripState)) {
          return new RoomOpenHelper.ValidationResult(false, "TripState(com.selrator.coreEngine.persistence.model.trip.bean.TripState).\n"
                  + " Expected:\n" + _infoTripState + "\n"
                  + " Found:\n" + _existingTripState);
        }
        // Location expects fifteen columns; the number given to the HashMap only sizes it and
        // plays no part in the comparison.
        final HashMap<String, TableInfo.Column> _columnsLocation = new HashMap<String, TableInfo.Column>(15);
        _columnsLocation.put("LocationId", new TableInfo.Column("LocationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("TripBlockId", new TableInfo.Column("TripBlockId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("SensorTs", new TableInfo.Column("SensorTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("SystemTs", new TableInfo.Column("SystemTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("ElapsedTs", new TableInfo.Column("ElapsedTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Coordinates", new TableInfo.Column("Coordinates", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Speed", new TableInfo.Column("Speed", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("HAccuracy", new TableInfo.Column("HAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("VAccuracy", new TableInfo.Column("VAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("SpeedAccuracy", new TableInfo.Column("SpeedAccuracy", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Altitude", new TableInfo.Column("Altitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Bearing", new TableInfo.Column("Bearing", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("CreatedAt", new TableInfo.Column("CreatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("UpdatedAt", new TableInfo.Column("UpdatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocation.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocation = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLocation.add(new TableInfo.ForeignKey("TripBlock", "CASCADE", "NO ACTION", Arrays.asList("TripBlockId"), Arrays.asList("TripBlockId")));
        final HashSet<TableInfo.Index> _indicesLocation = new HashSet<TableInfo.Index>(1);
        _indicesLocation.add(new TableInfo.Index("index_Location_TripBlockId", false, Arrays.asList("TripBlockId")));
        final TableInfo _infoLocation = new TableInfo("Location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        final TableInfo _existingLocation = TableInfo.read(_db, "Location");
        if (! _infoLocation.equals(_existingLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "Location(com.selrator.coreEngine.persistence.model.sensor.bean.LocationSensor).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
        // NetworkingHistory expects nine columns and, like TripBlock, empty foreign key and index
        // sets.
        final HashMap<String, TableInfo.Column> _columnsNetworkingHistory = new HashMap<String, TableInfo.Column>(9);
        _columnsNetworkingHistory.put("NWHistoryID", new TableInfo.Column("NWHistoryID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("RequestType", new TableInfo.Column("RequestType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("EndPoint", new TableInfo.Column("EndPoint", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("PacketSize", new TableInfo.Column("PacketSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("NetworkType", new TableInfo.Column("NetworkType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("RetryCount", new TableInfo.Column("RetryCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("IsPlugged", new TableInfo.Column("IsPlugged", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("RequestExecutionTs", new TableInfo.Column("RequestExecutionTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNetworkingHistory.put("IsSuccess", new TableInfo.Column("IsSuccess", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNetworkingHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNetworkingHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNetworkingHistory = new TableInfo("NetworkingHistory", _columnsNetworkingHistory, _foreignKeysNetworkingHistory, _indicesNetworkingHistory);
        final TableInfo _existingNetworkingHistory = TableInfo.read(_db, "NetworkingHistory");
        if (! _infoNetworkingHistory.equals(_existingNetworkingHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "NetworkingHistory(com.selrator.coreEngine.persistence.model.networking.bean.NetworkingHistory).\n"
                  + " Expected:\n" + _infoNetworkingHistory + "\n"
                  + " Found:\n" + _existingNetworkingHistory);
        }
        // HFD entries are keyed by their lower-case names, such as hfdID and startTS, while
        // TripBlockId is spelled as in the other child tables.
        final HashMap<String, TableInfo.Column> _columnsHFD = new HashMap<String, TableInfo.Column>(9);
        _columnsHFD.put("hfdID", new TableInfo.Column("hfdID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("TripBlockId", new TableInfo.Column("TripBlockId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("chunkCount", new TableInfo.Column("chunkCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("sensorType", new TableInfo.Column("sensorType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("startTS", new TableInfo.Column("startTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("endTS", new TableInfo.Column("endTS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHFD.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHFD = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysHFD.add(new TableInfo.ForeignKey("TripBlock", "CASCADE", "NO ACTION", Arrays.asList("TripBlockId"), Arrays.asList("TripBlockId")));
        final HashSet<TableInfo.Index> _indicesHFD = new HashSet<TableInfo.Index>(1);
        _indicesHFD.add(new TableInfo.Index("index_HFD_TripBlockId", false, Arrays.asList("TripBlockId")));
        final TableInfo _infoHFD = new TableInfo("HFD", _columnsHFD, _foreignKeysHFD, _indicesHFD);
        final TableInfo _existingHFD = TableInfo.read(_db, "HFD");
        if (! _infoHFD.equals(_existingHFD)) {
          return new RoomOpenHelper.ValidationResult(false, "HFD(com.selrator.coreEngine.persistence.model.trip.bean.HFD).\n"
                  + " Expected:\n" + _infoHFD + "\n"
                  + " Found:\n" + _existingHFD);
        }
        // Reached only when all five tables matched; a valid result carries a null message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c1a808e05dc5f3d83b592758ede062a5", "93e697e9f751859e8cede28c4996a977");
    // The configuration carries the context, file name and factory chosen on the database builder;
    // the name and the open callback are passed on here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory decides which SQLite implementation handles the file; the file itself is opened
    // when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the five tables whose writes notify observers; the empty maps mean no table is backed by
  // an FTS shadow table and no database view depends on these tables.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "TripBlock","TripState","Location","NetworkingHistory","HFD");
  }

  // Empties all five tables but keeps them and their schema, then compacts the file when no outer
  // transaction is open.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, as the
    // deletes and VACUUM may block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Older platforms cannot defer foreign key checks, so the checks are switched off instead.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        // foreign_keys cannot be changed inside a transaction, so it is switched off before
        // beginTransaction and restored only after endTransaction.
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // defer_foreign_keys resets at each commit, so it is set inside the transaction;
        // violations are then checked only at commit, by which point every child table is empty
        // too.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // Every table is emptied by its own DELETE, so all end empty even when foreign keys are off
      // and no cascade runs; the parent can go first because checks are deferred or disabled.
      _db.execSQL("DELETE FROM `TripBlock`");
      _db.execSQL("DELETE FROM `TripState`");
      _db.execSQL("DELETE FROM `Location`");
      _db.execSQL("DELETE FROM `NetworkingHistory`");
      _db.execSQL("DELETE FROM `HFD`");
      // Without this mark endTransaction rolls back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, committing on success and rolling back otherwise.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller had opened an outer
      // transaction that endTransaction left open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked locking: the volatile read returns an existing DAO without locking, and the
  // second null check inside the lock stops two threads that both saw null from building two
  // instances.
  @Override
  public TripBlockDao getTripBlockDao() {
    if (sensorDao != null) {
      return sensorDao;
    } else {
      // All five getters lock on this same database object, so building one DAO briefly blocks
      // building another.
      synchronized(this) {
        if(sensorDao == null) {
          sensorDao = new TripBlockDaoImpl(this);
        }
        return sensorDao;
      }
    }
  }

  // Returns the TripStateDao, built on first use with the same double-checked locking and kept in
  // hfdDao.
  @Override
  public TripStateDao getTripSummaryDao() {
    if (hfdDao != null) {
      return hfdDao;
    } else {
      synchronized(this) {
        if(hfdDao == null) {
          hfdDao = new TripStateDaoImpl(this);
        }
        return hfdDao;
      }
    }
  }

  // Returns the LocationDao, built on first use and kept in tripDao.
  @Override
  public LocationDao getLocationDao() {
    if (tripDao != null) {
      return tripDao;
    } else {
      synchronized(this) {
        if(tripDao == null) {
          tripDao = new LocationDaoImpl(this);
        }
        return tripDao;
      }
    }
  }

  // Returns the NetworkingHistoryDao, built on first use and kept in locationDao.
  @Override
  public NetworkingHistoryDao getNetworkingHistoryDao() {
    if (locationDao != null) {
      return locationDao;
    } else {
      synchronized(this) {
        if(locationDao == null) {
          locationDao = new NetworkingHistoryDaoImpl(this);
        }
        return locationDao;
      }
    }
  }

  // Returns the HfdDao, built on first use and kept in networkingDao.
  @Override
  public HfdDao getTripBlockCleanupDao() {
    if (networkingDao != null) {
      return networkingDao;
    } else {
      synchronized(this) {
        if(networkingDao == null) {
          networkingDao = new HfdDaoImpl(this);
        }
        return networkingDao;
      }
    }
  }
}
