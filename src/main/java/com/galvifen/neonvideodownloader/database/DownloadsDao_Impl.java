/*
 * Stores and reads download records in the SQLite table downloads_table through Room, mapping each
 * row to a DownloadItem and each DownloadItem to a row. Writes go through three entity adapters
 * built once in the constructor plus one shared DELETE statement, and each write runs inside its
 * own transaction on the shared RoomDatabase. Reads come in two kinds: two methods return LiveData
 * that Room re-queries whenever downloads_table changes, while getNewDownloads and getDownloadById
 * query once on the calling thread. Every row read and every write binds the same twelve columns
 * in the same order, so a column change has to be made in the insert SQL, the update SQL, both
 * bind methods and all four cursor readers together. Status values are stored as their enum
 * constant names by the two private switch helpers at the end.
 */
package com.galvifen.neonvideodownloader.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvifen.neonvideodownloader.downloads.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Unchecked and deprecation warnings are silenced for the whole class, so the compiler raises none
 * of them for any member here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadsDao_Impl implements DownloadsDao {
  // Shared database handle used for every transaction, query and invalidation-tracked LiveData in
  // this class.
  private final RoomDatabase db;

  // Holds the INSERT statement and its binder; insert() reuses it on every call rather than
  // building new SQL.
  private final EntityInsertionAdapter<DownloadItem> __insertionAdapterOfDownloadItem;

  // Deletes a row matching only the item's id; every other field of the passed item is ignored.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __deletionAdapterOfDownloadItem;

  // Rewrites every column of the row whose id equals the item's id.
  private final EntityDeletionOrUpdateAdapter<DownloadItem> __updateAdapterOfDownloadItem;

  // Room statement with no arguments, so one compiled statement can be acquired, run and released
  // again by deleteAll().
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Converts the two List<String> fields to and from a single text column; the same instance
  // serves both the write binders and the cursor readers.
  private final DataTypeConverters __dataTypeConverters = new DataTypeConverters();

  // Only builds the adapters and their SQL strings; no SQL runs until one of the DAO methods is
  // called.
  public DownloadsDao_Impl(RoomDatabase __db) {
    this.db = __db;
    this.__insertionAdapterOfDownloadItem = new EntityInsertionAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a second row with an existing primary key fail the statement instead of
        // replacing it; the twelve placeholders map to bind positions 1 to 12 in this column
        // order.
        return "INSERT OR ABORT INTO `downloads_table` (`id`,`queueId`,`thumbURL`,`title`,`url`,`resolutions`,`directLinks`,`selectedLink`,`progress`,`progressText`,`status`,`fileLocation`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        // id and queueId are primitives, so they are always bound as integers and never as NULL.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getQueueId());
        if (value.getThumbURL() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        // The list is first turned into one string; if the converter returns null the column is
        // stored as NULL rather than as an empty string.
        final String _tmp = __dataTypeConverters.fromStringArray(value.getResolutions());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __dataTypeConverters.fromStringArray(value.getDirectLinks());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getSelectedLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSelectedLink());
        }
        // progress is a primitive int and is always written, with 0 as a real value and not a
        // missing one.
        stmt.bindLong(9, value.getProgress());
        if (value.getProgressText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProgressText());
        }
        // A null Status is stored as SQL NULL; otherwise it is stored as the constant's name, for
        // example DOWNLOADING becomes the text "DOWNLOADING".
        if (value.getStatus() == null) {
          stmt.bindNull(11);
        } else {
          final String _tmp_2 = __Status_enumToString(value.getStatus());
          if (_tmp_2 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_2);
          }
        }
        if (value.getFileLocation() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileLocation());
        }
      }
    };
    // The delete key is the primary key alone, so a stale copy of an item still deletes the
    // current row with that id.
    this.__deletionAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `downloads_table` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // Binds all twelve columns as the insert does and then binds the id once more for the WHERE
    // clause.
    this.__updateAdapterOfDownloadItem = new EntityDeletionOrUpdateAdapter<DownloadItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint failure during the update fails the statement; if no row has
        // the given id, no row changes and nothing is thrown here.
        return "UPDATE OR ABORT `downloads_table` SET `id` = ?,`queueId` = ?,`thumbURL` = ?,`title` = ?,`url` = ?,`resolutions` = ?,`directLinks` = ?,`selectedLink` = ?,`progress` = ?,`progressText` = ?,`status` = ?,`fileLocation` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadItem value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getQueueId());
        if (value.getThumbURL() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThumbURL());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUrl());
        }
        final String _tmp = __dataTypeConverters.fromStringArray(value.getResolutions());
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        final String _tmp_1 = __dataTypeConverters.fromStringArray(value.getDirectLinks());
        if (_tmp_1 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_1);
        }
        if (value.getSelectedLink() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSelectedLink());
        }
        stmt.bindLong(9, value.getProgress());
        if (value.getProgressText() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getProgressText());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(11);
        } else {
          final String _tmp_2 = __Status_enumToString(value.getStatus());
          if (_tmp_2 == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, _tmp_2);
          }
        }
        if (value.getFileLocation() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileLocation());
        }
        // Position 13 is the WHERE id, taken from the same item, so the row is located by its own
        // id and the SET id value leaves the key unchanged.
        stmt.bindLong(13, value.getId());
      }
    };
    // Clears the table with one statement and no WHERE clause; every observing LiveData sees an
    // empty list after the next invalidation.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM downloads_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DownloadItem downloadItem) {
    // Room throws here if the caller is inside a coroutine-suspending transaction, keeping
    // blocking DAO calls out of that path.
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // An id conflict throws out of this call, skipping setTransactionSuccessful, so
      // endTransaction rolls the change back.
      __insertionAdapterOfDownloadItem.insert(downloadItem);
      db.setTransactionSuccessful();
    } finally {
      // Always ends the transaction, whether or not the write succeeded; without a prior
      // setTransactionSuccessful the work is discarded.
      db.endTransaction();
    }
  }

  // Deletes by id inside its own transaction; a missing id simply deletes zero rows.
  @Override
  public void delete(final DownloadItem downloadItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; the affected-row count it returns is not passed
      // back to the caller.
      __deletionAdapterOfDownloadItem.handle(downloadItem);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Uses the same transaction pattern as insert and delete, so a failed update leaves the stored
  // row unchanged.
  @Override
  public void update(final DownloadItem downloadItem) {
    db.assertNotSuspendingTransaction();
    db.beginTransaction();
    try {
      // The number of updated rows is dropped, so a caller cannot tell from this method whether
      // the id existed.
      __updateAdapterOfDownloadItem.handle(downloadItem);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  // Acquires the shared statement before the transaction opens and gives it back only after the
  // transaction has ended.
  @Override
  public void deleteAll() {
    db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    db.beginTransaction();
    try {
      // Runs DELETE FROM downloads_table; the count of deleted rows is dropped.
      _stmt.executeUpdateDelete();
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
      // Returning the statement in finally keeps it reusable even if the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every row whose status does not match the given pattern, as LiveData that refreshes
  // whenever downloads_table is written.
  @Override
  public LiveData<List<DownloadItem>> getAllDownloadsExceptRemoved(final String status) {
    // The argument is a LIKE pattern: SQLite's LIKE ignores ASCII case and treats % and _ as
    // wildcards, so it is matched as a pattern and not as an exact string.
    final String _sql = "SELECT * FROM downloads_table WHERE status NOT LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL; in SQL, status NOT LIKE NULL is NULL for every row, so the
    // query returns an empty list.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // The string array names the table Room watches; any insert, update or delete on
    // downloads_table makes an active observer run call() again, and false means the query is not
    // wrapped in a transaction.
    return db.getInvalidationTracker().createLiveData(new String[]{"downloads_table"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() throws Exception {
        // Reuses the statement bound above on each re-run, which is why it is released only in
        // finalize and not after each query.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          // Column positions are looked up by name once per run; a missing column throws instead
          // of reading the wrong index.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueId");
          final int _cursorIndexOfThumbURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbURL");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfResolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "resolutions");
          final int _cursorIndexOfDirectLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "directLinks");
          final int _cursorIndexOfSelectedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedLink");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfProgressText = CursorUtil.getColumnIndexOrThrow(_cursor, "progressText");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFileLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLocation");
          // The list is sized to the row count up front; an empty table yields an empty list, not
          // null.
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpQueueId;
            // queueId is read as an int, matching the int constructor argument, even though
            // bindLong stored it.
            _tmpQueueId = _cursor.getInt(_cursorIndexOfQueueId);
            final String _tmpThumbURL;
            if (_cursor.isNull(_cursorIndexOfThumbURL)) {
              _tmpThumbURL = null;
            } else {
              _tmpThumbURL = _cursor.getString(_cursorIndexOfThumbURL);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final List<String> _tmpResolutions;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfResolutions)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfResolutions);
            }
            // NULL in the column is passed to the converter as null; what that produces depends on
            // DataTypeConverters.toStringArray.
            _tmpResolutions = __dataTypeConverters.toStringArray(_tmp);
            final List<String> _tmpDirectLinks;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDirectLinks)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfDirectLinks);
            }
            _tmpDirectLinks = __dataTypeConverters.toStringArray(_tmp_1);
            final String _tmpSelectedLink;
            if (_cursor.isNull(_cursorIndexOfSelectedLink)) {
              _tmpSelectedLink = null;
            } else {
              _tmpSelectedLink = _cursor.getString(_cursorIndexOfSelectedLink);
            }
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final String _tmpProgressText;
            if (_cursor.isNull(_cursorIndexOfProgressText)) {
              _tmpProgressText = null;
            } else {
              _tmpProgressText = _cursor.getString(_cursorIndexOfProgressText);
            }
            final Status _tmpStatus;
            // Status text is read without a NULL check; a null string maps to a null Status, and
            // any text that is not one of the ten names makes the mapper throw
            // IllegalArgumentException.
            _tmpStatus = __Status_stringToEnum(_cursor.getString(_cursorIndexOfStatus));
            final String _tmpFileLocation;
            if (_cursor.isNull(_cursorIndexOfFileLocation)) {
              _tmpFileLocation = null;
            } else {
              _tmpFileLocation = _cursor.getString(_cursorIndexOfFileLocation);
            }
            // Constructor arguments follow the same twelve-column order used by the insert and
            // update binders.
            _item = new DownloadItem(_tmpId,_tmpQueueId,_tmpThumbURL,_tmpTitle,_tmpUrl,_tmpResolutions,_tmpDirectLinks,_tmpSelectedLink,_tmpProgress,_tmpProgressText,_tmpStatus,_tmpFileLocation);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query object is shared by every re-run of call(), so it goes back to Room's pool
        // only when the callable itself is collected.
        _statement.release();
      }
    });
  }

  // Returns every row, newest id first, as LiveData refreshed on each change to downloads_table.
  @Override
  public LiveData<List<DownloadItem>> getAllDownloads() {
    // ORDER BY id DESC puts the largest id first; with ids 3, 7 and 5 stored, the list comes back
    // as 7, 5, 3.
    final String _sql = "SELECT * FROM downloads_table ORDER BY id DESC";
    // Zero arguments, so nothing is bound before the LiveData is created.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same observation setup as getAllDownloadsExceptRemoved: the Callable reruns on every table
    // invalidation while the LiveData is active.
    return db.getInvalidationTracker().createLiveData(new String[]{"downloads_table"}, false, new Callable<List<DownloadItem>>() {
      @Override
      public List<DownloadItem> call() throws Exception {
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueId");
          final int _cursorIndexOfThumbURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbURL");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfResolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "resolutions");
          final int _cursorIndexOfDirectLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "directLinks");
          final int _cursorIndexOfSelectedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedLink");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfProgressText = CursorUtil.getColumnIndexOrThrow(_cursor, "progressText");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFileLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLocation");
          final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadItem _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final int _tmpQueueId;
            _tmpQueueId = _cursor.getInt(_cursorIndexOfQueueId);
            final String _tmpThumbURL;
            if (_cursor.isNull(_cursorIndexOfThumbURL)) {
              _tmpThumbURL = null;
            } else {
              _tmpThumbURL = _cursor.getString(_cursorIndexOfThumbURL);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final List<String> _tmpResolutions;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfResolutions)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfResolutions);
            }
            _tmpResolutions = __dataTypeConverters.toStringArray(_tmp);
            final List<String> _tmpDirectLinks;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDirectLinks)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfDirectLinks);
            }
            _tmpDirectLinks = __dataTypeConverters.toStringArray(_tmp_1);
            final String _tmpSelectedLink;
            if (_cursor.isNull(_cursorIndexOfSelectedLink)) {
              _tmpSelectedLink = null;
            } else {
              _tmpSelectedLink = _cursor.getString(_cursorIndexOfSelectedLink);
            }
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final String _tmpProgressText;
            if (_cursor.isNull(_cursorIndexOfProgressText)) {
              _tmpProgressText = null;
            } else {
              _tmpProgressText = _cursor.getString(_cursorIndexOfProgressText);
            }
            final Status _tmpStatus;
            _tmpStatus = __Status_stringToEnum(_cursor.getString(_cursorIndexOfStatus));
            final String _tmpFileLocation;
            if (_cursor.isNull(_cursorIndexOfFileLocation)) {
              _tmpFileLocation = null;
            } else {
              _tmpFileLocation = _cursor.getString(_cursorIndexOfFileLocation);
            }
            _item = new DownloadItem(_tmpId,_tmpQueueId,_tmpThumbURL,_tmpTitle,_tmpUrl,_tmpResolutions,_tmpDirectLinks,_tmpSelectedLink,_tmpProgress,_tmpProgressText,_tmpStatus,_tmpFileLocation);
            _result.add(_item);
          }
          // Rows are returned in the cursor's order, which here is the ORDER BY id DESC order.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the callable is collected, because every refresh reruns the same
        // query object.
        _statement.release();
      }
    });
  }

  // Runs once, synchronously on the calling thread, and returns the rows whose status matches the
  // given LIKE pattern.
  @Override
  public List<DownloadItem> getNewDownloads(final String status) {
    // Mirror of the NOT LIKE filter used by the LiveData query, with the same case and wildcard
    // rules; rows come back in no stated order because there is no ORDER BY.
    final String _sql = "SELECT * FROM downloads_table WHERE status LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null argument is bound as NULL, and status LIKE NULL matches no rows, so the result is an
    // empty list.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    // Checked after binding but before the query, so the blocking read never runs inside a
    // suspending transaction.
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueId");
      final int _cursorIndexOfThumbURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbURL");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfResolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "resolutions");
      final int _cursorIndexOfDirectLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "directLinks");
      final int _cursorIndexOfSelectedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedLink");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfProgressText = CursorUtil.getColumnIndexOrThrow(_cursor, "progressText");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLocation");
      // Empty list when no row matches; the caller never receives null from this method.
      final List<DownloadItem> _result = new ArrayList<DownloadItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadItem _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpQueueId;
        _tmpQueueId = _cursor.getInt(_cursorIndexOfQueueId);
        final String _tmpThumbURL;
        if (_cursor.isNull(_cursorIndexOfThumbURL)) {
          _tmpThumbURL = null;
        } else {
          _tmpThumbURL = _cursor.getString(_cursorIndexOfThumbURL);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final List<String> _tmpResolutions;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfResolutions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfResolutions);
        }
        _tmpResolutions = __dataTypeConverters.toStringArray(_tmp);
        final List<String> _tmpDirectLinks;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDirectLinks)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDirectLinks);
        }
        _tmpDirectLinks = __dataTypeConverters.toStringArray(_tmp_1);
        final String _tmpSelectedLink;
        if (_cursor.isNull(_cursorIndexOfSelectedLink)) {
          _tmpSelectedLink = null;
        } else {
          _tmpSelectedLink = _cursor.getString(_cursorIndexOfSelectedLink);
        }
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final String _tmpProgressText;
        if (_cursor.isNull(_cursorIndexOfProgressText)) {
          _tmpProgressText = null;
        } else {
          _tmpProgressText = _cursor.getString(_cursorIndexOfProgressText);
        }
        final Status _tmpStatus;
        _tmpStatus = __Status_stringToEnum(_cursor.getString(_cursorIndexOfStatus));
        final String _tmpFileLocation;
        if (_cursor.isNull(_cursorIndexOfFileLocation)) {
          _tmpFileLocation = null;
        } else {
          _tmpFileLocation = _cursor.getString(_cursorIndexOfFileLocation);
        }
        _item = new DownloadItem(_tmpId,_tmpQueueId,_tmpThumbURL,_tmpTitle,_tmpUrl,_tmpResolutions,_tmpDirectLinks,_tmpSelectedLink,_tmpProgress,_tmpProgressText,_tmpStatus,_tmpFileLocation);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to Room's pool even if row mapping throws, for
      // example on an unknown status string.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one download by primary key and returns null when there is none.
  @Override
  public DownloadItem getDownloadById(final long id) {
    // The id is compared with LIKE against a bound integer, and the result is read from the first
    // row only.
    final String _sql = "SELECT * FROM downloads_table WHERE id LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long, so no text conversion happens before the comparison.
    _statement.bindLong(_argIndex, id);
    db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfQueueId = CursorUtil.getColumnIndexOrThrow(_cursor, "queueId");
      final int _cursorIndexOfThumbURL = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbURL");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfResolutions = CursorUtil.getColumnIndexOrThrow(_cursor, "resolutions");
      final int _cursorIndexOfDirectLinks = CursorUtil.getColumnIndexOrThrow(_cursor, "directLinks");
      final int _cursorIndexOfSelectedLink = CursorUtil.getColumnIndexOrThrow(_cursor, "selectedLink");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfProgressText = CursorUtil.getColumnIndexOrThrow(_cursor, "progressText");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfFileLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "fileLocation");
      final DownloadItem _result;
      // moveToFirst is false on an empty cursor, which sends control to the null branch below.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final int _tmpQueueId;
        _tmpQueueId = _cursor.getInt(_cursorIndexOfQueueId);
        final String _tmpThumbURL;
        if (_cursor.isNull(_cursorIndexOfThumbURL)) {
          _tmpThumbURL = null;
        } else {
          _tmpThumbURL = _cursor.getString(_cursorIndexOfThumbURL);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final List<String> _tmpResolutions;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfResolutions)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfResolutions);
        }
        _tmpResolutions = __dataTypeConverters.toStringArray(_tmp);
        final List<String> _tmpDirectLinks;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDirectLinks)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDirectLinks);
        }
        _tmpDirectLinks = __dataTypeConverters.toStringArray(_tmp_1);
        final String _tmpSelectedLink;
        if (_cursor.isNull(_cursorIndexOfSelectedLink)) {
          _tmpSelectedLink = null;
        } else {
          _tmpSelectedLink = _cursor.getString(_cursorIndexOfSelectedLink);
        }
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        final String _tmpProgressText;
        if (_cursor.isNull(_cursorIndexOfProgressText)) {
          _tmpProgressText = null;
        } else {
          _tmpProgressText = _cursor.getString(_cursorIndexOfProgressText);
        }
        final Status _tmpStatus;
        _tmpStatus = __Status_stringToEnum(_cursor.getString(_cursorIndexOfStatus));
        final String _tmpFileLocation;
        if (_cursor.isNull(_cursorIndexOfFileLocation)) {
          _tmpFileLocation = null;
        } else {
          _tmpFileLocation = _cursor.getString(_cursorIndexOfFileLocation);
        }
        _result = new DownloadItem(_tmpId,_tmpQueueId,_tmpThumbURL,_tmpTitle,_tmpUrl,_tmpResolutions,_tmpDirectLinks,_tmpSelectedLink,_tmpProgress,_tmpProgressText,_tmpStatus,_tmpFileLocation);
      } else {
        // A missing id yields null rather than an exception, so callers must check the result
        // before use.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Cursor and statement are both freed in finally because this query, unlike the LiveData
      // ones, runs only once.
      _statement.release();
    }
  }

  // Returns an empty list, so Room is told this DAO takes no converter instances from outside;
  // DataTypeConverters is created in this class instead.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Maps each of the ten Status constants to its own name for the status column; null maps to
  // null.
  private String __Status_enumToString(final Status _value) {
    if (_value == null) {
      return null;
    } else switch (_value) {
      case ADDED: return "ADDED";
      case SCHEDULED: return "SCHEDULED";
      case DOWNLOADING: return "DOWNLOADING";
      case COMPLETE: return "COMPLETE";
      case ERROR: return "ERROR";
      case WAITING_FOR_NETWORK: return "WAITING_FOR_NETWORK";
      case PAUSED: return "PAUSED";
      case QUEUED: return "QUEUED";
      case REMOVED: return "REMOVED";
      case MOVED: return "MOVED";
      // Only reached for a Status constant not listed above, so adding a constant without a case
      // here makes writes of it throw.
      default: throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
    }
  }

  // Inverse of the enum-to-string mapping; the match is case-sensitive, so "downloading" in a row
  // would throw rather than map to DOWNLOADING.
  private Status __Status_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    } else switch (_value) {
      case "ADDED": return Status.ADDED;
      case "SCHEDULED": return Status.SCHEDULED;
      case "DOWNLOADING": return Status.DOWNLOADING;
      case "COMPLETE": return Status.COMPLETE;
      case "ERROR": return Status.ERROR;
      case "WAITING_FOR_NETWORK": return Status.WAITING_FOR_NETWORK;
      case "PAUSED": return Status.PAUSED;
      case "QUEUED": return Status.QUEUED;
      case "REMOVED": return Status.REMOVED;
      case "MOVED": return Status.MOVED;
      // Any stored text outside the ten names throws, which aborts the whole read that reached
      // this row.
      default: throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }
}
