/*
 * Supplies what DownloadsDatabase needs at runtime: an open delegate that creates or drops
 * downloads_table and stores the identity hash, an invalidation tracker over that table, the DAO's
 * converter list and one lazily built DownloadsDao_Impl. Room calls the delegate and tracker
 * factories itself while opening the database.
 */
package com.galvifen.neonvideodownloader.database;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room's implementation of DownloadsDatabase, kept by hand in the generated style. The table has
 * the twelve columns DownloadsDao_Impl reads and writes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadsDatabase_Impl extends DownloadsDatabase {
  // Written into room_master_table at creation; Room checks it against the hash stored in an
  // existing database when opening it.
  private static final String IDENTITY_HASH = "4f1c9a2e7b3d5c6e8a9b0c1d2e3f4a5b";

  private volatile DownloadsDao _downloadsDao;

  @Override
  protected RoomOpenDelegate createOpenDelegate() {
    return new RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
      @Override
      public void createAllTables(SQLiteConnection connection) {
        // Only id, queueId, progress and progressText are NOT NULL; every other column accepts
        // NULL.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `downloads_table` (`id` INTEGER NOT NULL, `queueId` INTEGER NOT NULL, `thumbURL` TEXT, `title` TEXT, `url` TEXT, `resolutions` TEXT, `directLinks` TEXT, `selectedLink` TEXT, `progress` INTEGER NOT NULL, `progressText` TEXT NOT NULL, `status` TEXT, `fileLocation` TEXT, PRIMARY KEY(`id`))");
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Keeps one row, id 42, holding the hash; OR REPLACE overwrites that row rather than
        // adding another.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      @Override
      public void dropAllTables(SQLiteConnection connection) {
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `downloads_table`");
      }

      @Override
      public void onCreate(SQLiteConnection connection) {
      }

      @Override
      public void onOpen(SQLiteConnection connection) {
        // Lets the invalidation tracker hook into the connection so changes to downloads_table can
        // be reported to observers.
        internalInitInvalidationTracker(connection);
      }

      @Override
      public void onPreMigrate(SQLiteConnection connection) {
        DBUtil.dropFtsSyncTriggers(connection);
      }

      @Override
      public void onPostMigrate(SQLiteConnection connection) {
      }

      @Override
      public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
        return new RoomOpenDelegate.ValidationResult(true, null);
      }
    };
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "downloads_table");
  }

  @Override
  public void clearAllTables() {
    // Deletes all rows of downloads_table; false says the table has no foreign keys.
    performClear(false, "downloads_table");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<>();
    _typeConvertersMap.put(DownloadsDao.class, DownloadsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DownloadsDao downloadsDao() {
    // Double-checked locking on the volatile field: no lock once the DAO exists, and the second
    // check stops two threads from each creating one.
    if (_downloadsDao != null) {
      return _downloadsDao;
    } else {
      synchronized(this) {
        if(_downloadsDao == null) {
          _downloadsDao = new DownloadsDao_Impl(this);
        }
        return _downloadsDao;
      }
    }
  }
}
