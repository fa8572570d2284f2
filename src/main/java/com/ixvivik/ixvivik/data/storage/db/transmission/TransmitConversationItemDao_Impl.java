/*
 * Stores and reads file-transfer records in the SQLite table transmission_records through Room,
 * with each TransmitConversationItem field mapped to one column. The constructor builds one insert
 * adapter, delete and update adapters keyed on guid, and three shared delete statements, all tied
 * to the same RoomDatabase. Every write method runs its adapter or statement inside a transaction
 * on that database, so a failure part way rolls the whole call back. Row-returning reads bind
 * arguments into a pooled RoomSQLiteQuery, copy each cursor row into a new item, and close the
 * cursor and release the query in finally. Booleans are stored as 0/1 integers, and null strings
 * are bound as SQL NULL.
 */
package com.ixvivik.ixvivik.data.storage.db.transmission;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are assigned once in the constructor and reused by every call, so the compiled
 * statements are shared across calls rather than rebuilt each time.
 */
@SuppressWarnings("unchecked")
public final class TransmitConversationItemDao_Impl implements TransmitConversationItemDao {
  /**
   * Database that every method runs against; it supplies the transactions and the cursors, and the
   * adapters and shared statements below compile their SQL against it.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 16 columns of an item; because the statement is INSERT OR ABORT, a constraint
   * conflict throws instead of replacing the existing row.
   */
  private final EntityInsertionAdapter<TransmitConversationItem> __insertionAdapterOfTransmitConversationItem;

  /**
   * Deletes by guid alone, so every other field of the item passed in is ignored when matching.
   */
  private final EntityDeletionOrUpdateAdapter<TransmitConversationItem> __deletionAdapterOfTransmitConversationItem;

  /**
   * Rewrites every column of the row whose guid equals the item's guid; the guid is bound both in
   * SET and in WHERE, so this adapter cannot move a row to a new guid.
   */
  private final EntityDeletionOrUpdateAdapter<TransmitConversationItem> __updateAdapterOfTransmitConversationItem;

  /**
   * Shared statements are handed out by acquire and must be returned with release after each use
   * so the next caller can reuse them.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByGUID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPeerName;

  public TransmitConversationItemDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column list in createQuery and the bind indexes 1 to 16 below must stay in the same
    // order; adding or reordering a column means changing both together.
    this.__insertionAdapterOfTransmitConversationItem = new EntityInsertionAdapter<TransmitConversationItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `transmission_records` (`guid`,`as_receiver`,`create_datetime`,`file_desc`,`file_name`,`file_size`,`file_url`,`remote_file_url`,`modified_datetime`,`peer_name`,`avatar`,`result`,`send_type`,`status`,`transfering`,`isSelected`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransmitConversationItem value) {
        // A null guid is bound as NULL rather than passed to bindString, which only takes a
        // non-null string.
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as an integer: true becomes 1 and
        // false becomes 0, and the readers below turn any nonzero value back into true.
        _tmp = value.asReceiver ? 1 : 0;
        stmt.bindLong(2, _tmp);
        // Timestamps and sizes are primitive longs, so they are bound directly and are never NULL
        // in the row.
        stmt.bindLong(3, value.createDateTime);
        if (value.fileDesc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileDesc);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        stmt.bindLong(6, value.fileSize);
        if (value.fileUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileUrl);
        }
        if (value.remoteFileUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.remoteFileUrl);
        }
        stmt.bindLong(9, value.modifiedDateTime);
        if (value.peerName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.peerName);
        }
        if (value.avatar == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.avatar);
        }
        // The int fields result, sendType and status widen to long for bindLong and read back with
        // getInt, so values outside the int range cannot round-trip.
        stmt.bindLong(12, value.result);
        stmt.bindLong(13, value.sendType);
        stmt.bindLong(14, value.status);
        final int _tmp_1;
        // Same 0/1 mapping as asReceiver; queryReceiveOrSend filters on this stored integer.
        _tmp_1 = value.transfering ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSelected ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
      }
    };
    this.__deletionAdapterOfTransmitConversationItem = new EntityDeletionOrUpdateAdapter<TransmitConversationItem>(__db) {
      @Override
      public String createQuery() {
        // In SQL, guid = NULL is never true, so deleting an item whose guid is null removes no
        // row.
        return "DELETE FROM `transmission_records` WHERE `guid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransmitConversationItem value) {
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
      }
    };
    this.__updateAdapterOfTransmitConversationItem = new EntityDeletionOrUpdateAdapter<TransmitConversationItem>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 16 set the columns and placeholder 17 selects the row, so bind must
        // fill 17 values in this order.
        return "UPDATE OR ABORT `transmission_records` SET `guid` = ?,`as_receiver` = ?,`create_datetime` = ?,`file_desc` = ?,`file_name` = ?,`file_size` = ?,`file_url` = ?,`remote_file_url` = ?,`modified_datetime` = ?,`peer_name` = ?,`avatar` = ?,`result` = ?,`send_type` = ?,`status` = ?,`transfering` = ?,`isSelected` = ? WHERE `guid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransmitConversationItem value) {
        if (value.guid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.guid);
        }
        final int _tmp;
        _tmp = value.asReceiver ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.createDateTime);
        if (value.fileDesc == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.fileDesc);
        }
        if (value.fileName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.fileName);
        }
        stmt.bindLong(6, value.fileSize);
        if (value.fileUrl == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.fileUrl);
        }
        if (value.remoteFileUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.remoteFileUrl);
        }
        stmt.bindLong(9, value.modifiedDateTime);
        if (value.peerName == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.peerName);
        }
        if (value.avatar == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.avatar);
        }
        stmt.bindLong(12, value.result);
        stmt.bindLong(13, value.sendType);
        stmt.bindLong(14, value.status);
        final int _tmp_1;
        _tmp_1 = value.transfering ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isSelected ? 1 : 0;
        stmt.bindLong(16, _tmp_2);
        // Index 17 repeats the guid for the WHERE clause; with a null guid no row matches and the
        // update changes nothing.
        if (value.guid == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.guid);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so this empties the whole table.
        final String _query = "DELETE FROM transmission_records";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByGUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // In SQLite, == compares the same way as =, so this matches exactly one guid value, or
        // none for NULL.
        final String _query = "DELETE FROM transmission_records WHERE guid == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPeerName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every record for one peer at once, whatever its direction or state.
        final String _query = "DELETE FROM transmission_records WHERE peer_name == ?";
        return _query;
      }
    };
  }

  /**
   * Room's guard against running this blocking call from inside a suspending transaction comes
   * first. The insert then runs in its own transaction, and if a transaction is already open on
   * the thread, Android SQLite nests it inside that one.
   */
  @Override
  public void insert(TransmitConversationItem tci) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransmitConversationItem.insert(tci);
      // Reached only when the insert did not throw; endTransaction in finally then commits, and
      // otherwise it rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All items go in under one transaction, so if any one of them aborts, none of them is kept; an
   * empty array opens and commits a transaction that does nothing.
   */
  @Override
  public void insertAll(TransmitConversationItem... tcis) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransmitConversationItem.insert(tcis);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The count of deleted rows that handle returns is dropped, so callers cannot tell whether the
   * guid existed.
   */
  @Override
  public void delete(TransmitConversationItem tci) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransmitConversationItem.handle(tci);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Java picks the no-argument deleteAll() for a bare call, so deleteAll() clears the table, while
   * an explicit empty array here deletes nothing.
   */
  @Override
  public void deleteAll(TransmitConversationItem... tcis) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransmitConversationItem.handleMultiple(tcis);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same as the varargs form, but takes a List; every item is deleted by guid within one
   * transaction.
   */
  @Override
  public void deleteAll(List<TransmitConversationItem> arr) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransmitConversationItem.handleMultiple(arr);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Matches on the item's own guid; an item whose guid is not in the table updates zero rows
   * without raising an error.
   */
  @Override
  public void update(TransmitConversationItem tci) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTransmitConversationItem.handle(tci);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Unlike the adapter-based methods, this takes a shared statement, so acquire happens before the
   * transaction and release happens last in finally.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement when it is free, or builds a new one when
    // another call is using it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is returned whether the delete
      // succeeded or threw.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * The argument is bound before the transaction begins; a null guid is bound as NULL and so
   * deletes nothing.
   */
  @Override
  public void deleteByGUID(String guid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGUID.acquire();
    int _argIndex = 1;
    if (guid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, guid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByGUID.release(_stmt);
    }
  }

  /**
   * Deletes all of one peer's records inside a single transaction, so either every matching row
   * goes or none does.
   */
  @Override
  public void deleteByPeerName(String peerName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPeerName.acquire();
    int _argIndex = 1;
    if (peerName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, peerName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPeerName.release(_stmt);
    }
  }

  /**
   * Returns one page of a peer's records, newest first by create_datetime. For example, skip 20
   * and limit 10 gives the 21st to 30th newest rows. In SQLite a negative limit means no limit at
   * all.
   */
  @Override
  public List<TransmitConversationItem> queryByPeerName(String peerName, int skip,
                                                        int limit) {
    // The SQL puts limit before offset, so limit is bound at index 2 and skip at index 3, the
    // reverse of the parameter order.
    final String _sql = "SELECT * FROM transmission_records WHERE peer_name == ? ORDER BY create_datetime DESC limit ? offset ?";
    // The query comes from Room's pool, sized for 3 arguments, and must be handed back with
    // release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (peerName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peerName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    _argIndex = 3;
    _statement.bindLong(_argIndex, skip);
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cancellation signal; the cursor must be closed
    // in finally whether or not mapping succeeds.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop; a missing column throws here
      // instead of failing on a later row.
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfAsReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "as_receiver");
      final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_datetime");
      final int _cursorIndexOfFileDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "file_desc");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfRemoteFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_file_url");
      final int _cursorIndexOfModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_datetime");
      final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "send_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTransfering = CursorUtil.getColumnIndexOrThrow(_cursor, "transfering");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // The list is pre-sized from the cursor's row count, so an empty result returns an empty
      // list, never null.
      final List<TransmitConversationItem> _result = new ArrayList<TransmitConversationItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransmitConversationItem _item;
        _item = new TransmitConversationItem();
        // getString returns null for a NULL column, so nullable text fields round-trip as null.
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsReceiver);
        // Any nonzero stored value reads back as true, mirroring the 1/0 written on insert.
        _item.asReceiver = _tmp != 0;
        _item.createDateTime = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _item.fileDesc = _cursor.getString(_cursorIndexOfFileDesc);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.remoteFileUrl = _cursor.getString(_cursorIndexOfRemoteFileUrl);
        _item.modifiedDateTime = _cursor.getLong(_cursorIndexOfModifiedDateTime);
        _item.peerName = _cursor.getString(_cursorIndexOfPeerName);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.result = _cursor.getInt(_cursorIndexOfResult);
        _item.sendType = _cursor.getInt(_cursorIndexOfSendType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTransfering);
        _item.transfering = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with this guid, or null when none matches; only the first row is read even if
   * several share the guid.
   */
  @Override
  public TransmitConversationItem queryByGUID(String guid) {
    final String _sql = "SELECT * FROM transmission_records WHERE guid == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (guid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, guid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfAsReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "as_receiver");
      final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_datetime");
      final int _cursorIndexOfFileDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "file_desc");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfRemoteFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_file_url");
      final int _cursorIndexOfModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_datetime");
      final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "send_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTransfering = CursorUtil.getColumnIndexOrThrow(_cursor, "transfering");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final TransmitConversationItem _result;
      // moveToFirst is false on an empty cursor, which sends control to the null branch.
      if(_cursor.moveToFirst()) {
        _result = new TransmitConversationItem();
        _result.guid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsReceiver);
        _result.asReceiver = _tmp != 0;
        _result.createDateTime = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _result.fileDesc = _cursor.getString(_cursorIndexOfFileDesc);
        _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        _result.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _result.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _result.remoteFileUrl = _cursor.getString(_cursorIndexOfRemoteFileUrl);
        _result.modifiedDateTime = _cursor.getLong(_cursorIndexOfModifiedDateTime);
        _result.peerName = _cursor.getString(_cursorIndexOfPeerName);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.result = _cursor.getInt(_cursorIndexOfResult);
        _result.sendType = _cursor.getInt(_cursorIndexOfSendType);
        _result.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTransfering);
        _result.transfering = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _result.isSelected = _tmp_2 != 0;
      } else {
        // Callers must handle null; it is also returned when guid is null, since guid == NULL
        // matches no row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one row per peer: with a lone MAX aggregate, SQLite takes the bare columns from the
   * row holding each group's greatest create_datetime. For example, peer A with records at 100 and
   * 200 and peer B at 150 yields A's 200 record, then B's 150 record. Records with a NULL
   * peer_name form one group of their own.
   */
  @Override
  public List<TransmitConversationItem> getAllGroupByPeerName() {
    // The extra MAX column is left unread by the mapping below; it serves only to pick which row
    // of each group is returned.
    final String _sql = "SELECT *, MAX(create_datetime) FROM transmission_records GROUP BY peer_name ORDER BY create_datetime DESC";
    // This query takes no arguments, so the pooled query is acquired with a count of zero.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfAsReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "as_receiver");
      final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_datetime");
      final int _cursorIndexOfFileDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "file_desc");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfRemoteFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_file_url");
      final int _cursorIndexOfModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_datetime");
      final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "send_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTransfering = CursorUtil.getColumnIndexOrThrow(_cursor, "transfering");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<TransmitConversationItem> _result = new ArrayList<TransmitConversationItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransmitConversationItem _item;
        _item = new TransmitConversationItem();
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfAsReceiver);
        _item.asReceiver = _tmp != 0;
        _item.createDateTime = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _item.fileDesc = _cursor.getString(_cursorIndexOfFileDesc);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.remoteFileUrl = _cursor.getString(_cursorIndexOfRemoteFileUrl);
        _item.modifiedDateTime = _cursor.getLong(_cursorIndexOfModifiedDateTime);
        _item.peerName = _cursor.getString(_cursorIndexOfPeerName);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.result = _cursor.getInt(_cursorIndexOfResult);
        _item.sendType = _cursor.getInt(_cursorIndexOfSendType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfTransfering);
        _item.transfering = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp_2 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COUNT(*) always yields exactly one non-null row, so in practice this returns a number, 0 for
   * an unknown peer or a null peerName, and the null branches are not reached.
   */
  @Override
  public Integer queryItemCountForPeerName(String peerName) {
    final String _sql = "SELECT COUNT(*) FROM transmission_records WHERE peer_name == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (peerName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peerName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The as_receiver filter runs before grouping, so each peer's row is its newest record in the
   * chosen direction, not its newest overall. For example, with asReceiver true, a peer whose
   * latest record was sent still appears through its latest received record.
   */
  @Override
  public List<TransmitConversationItem> getAllGroupByPeerNameAndReceived(boolean asReceiver) {
    final String _sql = "SELECT *, MAX(create_datetime) FROM transmission_records WHERE as_receiver == ? GROUP BY peer_name ORDER BY create_datetime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    // The flag is compared with the stored integer, so it must be mapped to 1 or 0 the same way
    // insert does.
    _tmp = asReceiver ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfAsReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "as_receiver");
      final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_datetime");
      final int _cursorIndexOfFileDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "file_desc");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfRemoteFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_file_url");
      final int _cursorIndexOfModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_datetime");
      final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "send_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTransfering = CursorUtil.getColumnIndexOrThrow(_cursor, "transfering");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final List<TransmitConversationItem> _result = new ArrayList<TransmitConversationItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransmitConversationItem _item;
        _item = new TransmitConversationItem();
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfAsReceiver);
        _item.asReceiver = _tmp_1 != 0;
        _item.createDateTime = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _item.fileDesc = _cursor.getString(_cursorIndexOfFileDesc);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.remoteFileUrl = _cursor.getString(_cursorIndexOfRemoteFileUrl);
        _item.modifiedDateTime = _cursor.getLong(_cursorIndexOfModifiedDateTime);
        _item.peerName = _cursor.getString(_cursorIndexOfPeerName);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.result = _cursor.getInt(_cursorIndexOfResult);
        _item.sendType = _cursor.getInt(_cursorIndexOfSendType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfTransfering);
        _item.transfering = _tmp_2 != 0;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp_3 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters one peer's records on both stored flags: received is compared with as_receiver and
   * finished with transfering. The query has no ORDER BY, so rows come back in whatever order
   * SQLite produces.
   */
  @Override
  public List<TransmitConversationItem> queryReceiveOrSend(String peerName, boolean received,
      boolean finished) {
    final String _sql = "SELECT * FROM transmission_records WHERE peer_name == ? AND as_receiver == ? AND transfering == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (peerName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, peerName);
    }
    _argIndex = 2;
    final int _tmp;
    // All three placeholders are bound in the order they appear in the WHERE clause: peer name,
    // then direction, then the transfering flag.
    _tmp = received ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    final int _tmp_1;
    // finished true matches rows whose transfering column holds 1, and false matches rows holding
    // 0.
    _tmp_1 = finished ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp_1);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfAsReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "as_receiver");
      final int _cursorIndexOfCreateDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_datetime");
      final int _cursorIndexOfFileDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "file_desc");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name");
      final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final int _cursorIndexOfFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "file_url");
      final int _cursorIndexOfRemoteFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_file_url");
      final int _cursorIndexOfModifiedDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_datetime");
      final int _cursorIndexOfPeerName = CursorUtil.getColumnIndexOrThrow(_cursor, "peer_name");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfResult = CursorUtil.getColumnIndexOrThrow(_cursor, "result");
      final int _cursorIndexOfSendType = CursorUtil.getColumnIndexOrThrow(_cursor, "send_type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTransfering = CursorUtil.getColumnIndexOrThrow(_cursor, "transfering");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // Returns an empty list when no row meets all three conditions.
      final List<TransmitConversationItem> _result = new ArrayList<TransmitConversationItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final TransmitConversationItem _item;
        _item = new TransmitConversationItem();
        _item.guid = _cursor.getString(_cursorIndexOfGuid);
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfAsReceiver);
        _item.asReceiver = _tmp_2 != 0;
        _item.createDateTime = _cursor.getLong(_cursorIndexOfCreateDateTime);
        _item.fileDesc = _cursor.getString(_cursorIndexOfFileDesc);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.fileSize = _cursor.getLong(_cursorIndexOfFileSize);
        _item.fileUrl = _cursor.getString(_cursorIndexOfFileUrl);
        _item.remoteFileUrl = _cursor.getString(_cursorIndexOfRemoteFileUrl);
        _item.modifiedDateTime = _cursor.getLong(_cursorIndexOfModifiedDateTime);
        _item.peerName = _cursor.getString(_cursorIndexOfPeerName);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.result = _cursor.getInt(_cursorIndexOfResult);
        _item.sendType = _cursor.getInt(_cursorIndexOfSendType);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfTransfering);
        _item.transfering = _tmp_3 != 0;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsSelected);
        _item.isSelected = _tmp_4 != 0;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
