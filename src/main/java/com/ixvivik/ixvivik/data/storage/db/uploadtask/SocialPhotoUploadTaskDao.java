/*
 * A Room DAO for social_photo_upload_tasks, with inserts, deletes and updates by entity and
 * queries by user, batch timestamp, target album or task id. Room generates the implementation,
 * and by default it rejects these blocking calls on the main thread. getTaskGroup uses SELECT *
 * with GROUP BY, so SQLite takes the ungrouped columns of each batch from one of its rows, not
 * from a chosen one.
 */
package com.ixvivik.ixvivik.data.storage.db.uploadtask;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface SocialPhotoUploadTaskDao {

    /**
     * With autoGenerate, a taskId of 0 lets the database assign the key; the void return does not
     * report the new key.
     */
    @Insert
    void insert(SocialPhotoUploadTask task);

    @Insert
    void insertAll(SocialPhotoUploadTask... tasks);

    @Delete
    void delete(SocialPhotoUploadTask task);

    @Delete
    void deleteAll(SocialPhotoUploadTask... tasks);

    @Update
    void update(SocialPhotoUploadTask task);

    @Query("SELECT * FROM social_photo_upload_tasks")
    List<SocialPhotoUploadTask> getAll();

    /**
     * Returns rows of every status and every batch for the user.
     */
    @Query("SELECT * FROM social_photo_upload_tasks WHERE user_id == :userId")
    List<SocialPhotoUploadTask> loadAllForUserId(long userId);

    /**
     * 每个 timestamp（即每批任务）一行。
     */
    @Query("SELECT * FROM social_photo_upload_tasks GROUP BY timestamp")
    List<SocialPhotoUploadTask> getTaskGroup();

    /**
     * Returns every row of one batch for one user; the user filter leaves out another user's rows
     * that share the same timestamp.
     */
    @Query("SELECT * FROM social_photo_upload_tasks WHERE user_id == :userId AND timestamp == :timestamp")
    List<SocialPhotoUploadTask> getTaskGroupList(long userId, long timestamp);

    /**
     * 名字说的是状态，条件却是 parent_task_id >= 1，即有目标相册的任务。
     */
    @Query("SELECT * FROM social_photo_upload_tasks WHERE user_id == :userId AND parent_task_id >= 1")
    List<SocialPhotoUploadTask> loadAllForUserIdAndTaskStatus(long userId);

    /**
     * Room returns null when no row has this taskId.
     */
    @Query("SELECT * FROM social_photo_upload_tasks WHERE taskId == :taskId")
    SocialPhotoUploadTask loadById(long taskId);
}
