/*
 * Stores and reads SocialPhotoUploadTask rows in the social_photo_upload_tasks table through
 * Room's SupportSQLite layer. The constructor builds three adapters that hold the SQL and
 * parameter binding for insert, delete by taskId and full-row update by taskId. The write methods
 * run one adapter inside a transaction on the shared RoomDatabase. The read methods acquire a
 * RoomSQLiteQuery, bind their arguments, run it through DBUtil.query and copy each cursor row into
 * a new entity field by field. Every method first calls assertNotSuspendingTransaction, and every
 * read closes its cursor and releases its statement in a finally block.
 */
package com.ixvivik.ixvivik.data.storage.db.uploadtask;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SocialPhotoUploadTaskDao_Impl implements SocialPhotoUploadTaskDao {
  // Database shared by all three adapters and every query below; transactions begun on it wrap the
  // adapter calls.
  private final RoomDatabase __db;

  // Holds the INSERT statement and its binder; used by both insert and insertAll.
  private final EntityInsertionAdapter<SocialPhotoUploadTask> __insertionAdapterOfSocialPhotoUploadTask;

  // Holds the DELETE statement keyed only on taskId; used by delete and deleteAll.
  private final EntityDeletionOrUpdateAdapter<SocialPhotoUploadTask> __deletionAdapterOfSocialPhotoUploadTask;

  // Holds the UPDATE statement that rewrites all eleven columns of the row matched by taskId; used
  // by update.
  private final EntityDeletionOrUpdateAdapter<SocialPhotoUploadTask> __updateAdapterOfSocialPhotoUploadTask;

  public SocialPhotoUploadTaskDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSocialPhotoUploadTask = new EntityInsertionAdapter<SocialPhotoUploadTask>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `social_photo_upload_tasks` (`taskId`,`parent_task_id`,`album_name`,`album_description`,`user_id`,`photo_url`,`photo_path`,`photo_index`,`timestamp`,`status`,`upload_progress`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialPhotoUploadTask value) {
        // Parameter positions 1 to 11 must follow the column order in the INSERT text above;
        // changing one without the other stores values in the wrong columns.
        stmt.bindLong(1, value.taskId);
        stmt.bindLong(2, value.parentTaskId);
        // Each nullable String is bound with bindNull when null rather than passing null to
        // bindString, so a null field becomes SQL NULL.
        if (value.albumName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.albumName);
        }
        if (value.albumDescription == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.albumDescription);
        }
        stmt.bindLong(5, value.userId);
        if (value.photoUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.photoUrl);
        }
        if (value.photoPath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.photoPath);
        }
        stmt.bindLong(8, value.photoIndex);
        stmt.bindLong(9, value.timestamp);
        stmt.bindLong(10, value.status);
        // The progress value is bound as a double, so the column keeps fractional values such as
        // 0.5.
        stmt.bindDouble(11, value.uploadProgress);
      }
    };
    this.__deletionAdapterOfSocialPhotoUploadTask = new EntityDeletionOrUpdateAdapter<SocialPhotoUploadTask>(__db) {
      @Override
      public String createQuery() {
        // Only the key is used, so any other field values on the passed object do not affect which
        // row is removed.
        return "DELETE FROM `social_photo_upload_tasks` WHERE `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialPhotoUploadTask value) {
        // A taskId with no matching row deletes nothing and raises no error.
        stmt.bindLong(1, value.taskId);
      }
    };
    this.__updateAdapterOfSocialPhotoUploadTask = new EntityDeletionOrUpdateAdapter<SocialPhotoUploadTask>(__db) {
      @Override
      public String createQuery() {
        // The SET list includes taskId itself, and the WHERE clause takes a separate twelfth
        // parameter.
        return "UPDATE OR ABORT `social_photo_upload_tasks` SET `taskId` = ?,`parent_task_id` = ?,`album_name` = ?,`album_description` = ?,`user_id` = ?,`photo_url` = ?,`photo_path` = ?,`photo_index` = ?,`timestamp` = ?,`status` = ?,`upload_progress` = ? WHERE `taskId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SocialPhotoUploadTask value) {
        stmt.bindLong(1, value.taskId);
        stmt.bindLong(2, value.parentTaskId);
        if (value.albumName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.albumName);
        }
        if (value.albumDescription == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.albumDescription);
        }
        stmt.bindLong(5, value.userId);
        if (value.photoUrl == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.photoUrl);
        }
        if (value.photoPath == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.photoPath);
        }
        stmt.bindLong(8, value.photoIndex);
        stmt.bindLong(9, value.timestamp);
        stmt.bindLong(10, value.status);
        stmt.bindDouble(11, value.uploadProgress);
        // Parameter 12 is bound to the same taskId as parameter 1, so the row's key is rewritten
        // to its own value and never moves; a taskId with no row updates zero rows.
        stmt.bindLong(12, value.taskId);
      }
    };
  }

  @Override
  public void insert(SocialPhotoUploadTask task) {
    // Rejects the call while a coroutine-suspending transaction is open on this database, since
    // this blocking method cannot join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in finally
    // rolls the insert back.
    try {
      __insertionAdapterOfSocialPhotoUploadTask.insert(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(SocialPhotoUploadTask... tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All tasks are inserted in one transaction: if any row aborts, for example on a conflicting
      // taskId, none of the batch is kept; an empty array commits nothing.
      __insertionAdapterOfSocialPhotoUploadTask.insert(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SocialPhotoUploadTask task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this one task; the surrounding transaction commits only if it
      // returns normally.
      __deletionAdapterOfSocialPhotoUploadTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(SocialPhotoUploadTask... tasks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every task in the array is deleted in the same transaction, so a failure part way rolls
      // back the deletions already made.
      __deletionAdapterOfSocialPhotoUploadTask.handleMultiple(tasks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(SocialPhotoUploadTask task) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole row is replaced from the object's fields, so a field left unset on the object
      // overwrites the stored value.
      __updateAdapterOfSocialPhotoUploadTask.handle(task);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SocialPhotoUploadTask> getAll() {
    // No WHERE or ORDER BY, so every row is returned in the order SQLite produces.
    final String _sql = "SELECT * FROM social_photo_upload_tasks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The two trailing arguments mean no copy to a cursor window beforehand and no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once before the loop; getColumnIndexOrThrow throws
      // if the table lacks a column, for example after a schema change.
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfParentTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_task_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "album_description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
      final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
      // The list is pre-sized to the row count, and an empty table yields an empty list rather
      // than null.
      final List<SocialPhotoUploadTask> _result = new ArrayList<SocialPhotoUploadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SocialPhotoUploadTask _item;
        // A fresh entity is filled for each row, so the returned objects are independent of the
        // cursor, which is closed before the caller sees them.
        _item = new SocialPhotoUploadTask();
        _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.parentTaskId = _cursor.getInt(_cursorIndexOfParentTaskId);
        _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumDescription = _cursor.getString(_cursorIndexOfAlbumDescription);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _item.photoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.uploadProgress = _cursor.getDouble(_cursorIndexOfUploadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement in finally runs even when mapping throws,
      // returning the RoomSQLiteQuery for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SocialPhotoUploadTask> loadAllForUserId(long userId) {
    // Returns every task row whose user_id equals the argument; no match gives an empty list.
    final String _sql = "SELECT * FROM social_photo_upload_tasks WHERE user_id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Room query parameters are 1-based, so the single placeholder is index 1.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfParentTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_task_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "album_description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
      final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
      final List<SocialPhotoUploadTask> _result = new ArrayList<SocialPhotoUploadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SocialPhotoUploadTask _item;
        _item = new SocialPhotoUploadTask();
        _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.parentTaskId = _cursor.getInt(_cursorIndexOfParentTaskId);
        _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumDescription = _cursor.getString(_cursorIndexOfAlbumDescription);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _item.photoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.uploadProgress = _cursor.getDouble(_cursorIndexOfUploadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup as getAll: the cursor is closed and the statement released on every exit
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SocialPhotoUploadTask> getTaskGroup() {
    // With SELECT * and GROUP BY timestamp, SQLite returns one row per distinct timestamp, taking
    // the other columns from one row of that group; for example three tasks at 100 and two at 200
    // give two entries. Rows of all users are included.
    final String _sql = "SELECT * FROM social_photo_upload_tasks GROUP BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfParentTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_task_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "album_description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
      final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
      // Each returned entity stands for its whole timestamp group; the other members of a group
      // can be fetched with getTaskGroupList.
      final List<SocialPhotoUploadTask> _result = new ArrayList<SocialPhotoUploadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SocialPhotoUploadTask _item;
        _item = new SocialPhotoUploadTask();
        _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.parentTaskId = _cursor.getInt(_cursorIndexOfParentTaskId);
        _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumDescription = _cursor.getString(_cursorIndexOfAlbumDescription);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _item.photoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.uploadProgress = _cursor.getDouble(_cursorIndexOfUploadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SocialPhotoUploadTask> getTaskGroupList(long userId, long timestamp) {
    // Both conditions must hold: with userId 7 and timestamp 100, only rows where user_id is 7 and
    // timestamp is 100 are returned.
    final String _sql = "SELECT * FROM social_photo_upload_tasks WHERE user_id == ? AND timestamp == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // The second placeholder is bound to timestamp, matching the order of the conditions in the
    // SQL text.
    _statement.bindLong(_argIndex, timestamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfParentTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_task_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "album_description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
      final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
      final List<SocialPhotoUploadTask> _result = new ArrayList<SocialPhotoUploadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SocialPhotoUploadTask _item;
        _item = new SocialPhotoUploadTask();
        _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.parentTaskId = _cursor.getInt(_cursorIndexOfParentTaskId);
        _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumDescription = _cursor.getString(_cursorIndexOfAlbumDescription);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _item.photoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.uploadProgress = _cursor.getDouble(_cursorIndexOfUploadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<SocialPhotoUploadTask> loadAllForUserIdAndTaskStatus(long userId) {
    // parent_task_id >= 1 drops rows whose parent id is 0 or negative; the status column is not
    // part of this filter.
    final String _sql = "SELECT * FROM social_photo_upload_tasks WHERE user_id == ? AND parent_task_id >= 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the user id is bound; the parent id threshold of 1 is fixed in the SQL text.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfParentTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_task_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "album_description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
      final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
      final List<SocialPhotoUploadTask> _result = new ArrayList<SocialPhotoUploadTask>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SocialPhotoUploadTask _item;
        _item = new SocialPhotoUploadTask();
        _item.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        _item.parentTaskId = _cursor.getInt(_cursorIndexOfParentTaskId);
        _item.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        _item.albumDescription = _cursor.getString(_cursorIndexOfAlbumDescription);
        _item.userId = _cursor.getLong(_cursorIndexOfUserId);
        _item.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _item.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _item.photoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
        _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.uploadProgress = _cursor.getDouble(_cursorIndexOfUploadProgress);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public SocialPhotoUploadTask loadById(long taskId) {
    // Looks up the row whose taskId equals the argument.
    final String _sql = "SELECT * FROM social_photo_upload_tasks WHERE taskId == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, taskId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "taskId");
      final int _cursorIndexOfParentTaskId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_task_id");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfAlbumDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "album_description");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPhotoUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_url");
      final int _cursorIndexOfPhotoPath = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_path");
      final int _cursorIndexOfPhotoIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "photo_index");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUploadProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_progress");
      final SocialPhotoUploadTask _result;
      // Only the first row is read; with no matching taskId the method returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new SocialPhotoUploadTask();
        _result.taskId = _cursor.getLong(_cursorIndexOfTaskId);
        _result.parentTaskId = _cursor.getInt(_cursorIndexOfParentTaskId);
        _result.albumName = _cursor.getString(_cursorIndexOfAlbumName);
        _result.albumDescription = _cursor.getString(_cursorIndexOfAlbumDescription);
        _result.userId = _cursor.getLong(_cursorIndexOfUserId);
        _result.photoUrl = _cursor.getString(_cursorIndexOfPhotoUrl);
        _result.photoPath = _cursor.getString(_cursorIndexOfPhotoPath);
        _result.photoIndex = _cursor.getInt(_cursorIndexOfPhotoIndex);
        _result.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        _result.uploadProgress = _cursor.getDouble(_cursorIndexOfUploadProgress);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released whether a task was found, none was found,
      // or reading threw.
      _cursor.close();
      _statement.release();
    }
  }
}
