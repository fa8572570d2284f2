/*
 * Declares the Room queries over transmission_records, keyed by guid and searched by peer-name
 * prefix. TransmitDatabase hands out the generated implementation. In queryReceiveOrSend, the
 * filter "as_receiver = received OR as_receiver <> send" gives only received rows for (true,
 * false), only sent rows for (false, true), and all rows when both flags are equal.
 */
package com.ixvivik.ixvivik.data.storage.db.transmission;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

// 传输记录数据库操作类

@Dao
public interface TransmitConversationItemDao {

    @Insert
    void insert(TransmitConversationItem item);

    @Insert
    void insertAll(TransmitConversationItem... items);

    @Update
    void update(TransmitConversationItem item);

    @Delete
    void delete(TransmitConversationItem item);

    @Delete
    void deleteAll(TransmitConversationItem... items);

    @Delete
    void deleteAll(List<TransmitConversationItem> items);

    @Query("DELETE FROM transmission_records")
    void deleteAll();

    @Query("SELECT * FROM transmission_records WHERE transfer_guid = :guid LIMIT 1")
    TransmitConversationItem queryByGUID(String guid);

    /*
     * 参数peerName: 以 peer_name 前缀为条件进行模糊比较
     * 传输方向received: true 接收
     * 传输方向send: true 发送
     */
    @Query("SELECT * FROM transmission_records WHERE transfer_peer_name like :peerName || '%' AND (transfer_as_receiver = :received OR transfer_as_receiver <> :send) ORDER BY transfer_created_time ASC")
    List<TransmitConversationItem> queryReceiveOrSend(String peerName, boolean received, boolean send);

    /*
     * 查询符合条件记录总数
     * 参考参数peerName: 以 peer_name 前缀为条件进行模糊比较
     */
    @Query("SELECT Count(*) FROM transmission_records WHERE transfer_peer_name like :peerName || '%'")
    Integer queryItemCountForPeerName(String peerName);

    /**
     * Pages oldest first; offset comes before limit in the parameters, so (name, 20, 10) skips 20
     * rows and returns the next 10. Because the prefix goes through LIKE, any % or _ in peerName
     * also acts as a wildcard.
     */
    @Query("SELECT * FROM transmission_records WHERE transfer_peer_name like :peerName || '%'  ORDER BY transfer_created_time ASC LIMIT :limitCount OFFSET :offsetCount")
    List<TransmitConversationItem> queryByPeerName(String peerName, int offsetCount, int limitCount);

    /**
     * With no aggregate, SQLite returns one arbitrary row per peer name, so the query does not fix
     * which record stands for a peer or which time it is sorted by.
     */
    @Query("SELECT * FROM transmission_records GROUP BY transfer_peer_name ORDER BY transfer_created_time DESC")
    List<TransmitConversationItem> getAllGroupByPeerName();

    /**
     * HAVING tests the receiver flag on that same representative row, so a peer whose
     * representative row has the other direction is dropped.
     */
    @Query("SELECT * FROM transmission_records GROUP BY transfer_peer_name HAVING transfer_as_receiver = :received ORDER BY transfer_created_time DESC")
    List<TransmitConversationItem> getAllGroupByPeerNameAndReceived(boolean received);

    @Query("DELETE FROM transmission_records WHERE transfer_peer_name like :peerName || '%'")
    void deleteByPeerName(String peerName);

    @Query("DELETE FROM transmission_records WHERE transfer_guid = :guid")
    void deleteByGUID(String guid);
}
