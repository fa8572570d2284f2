/*
 * A Room entity for one row of the photo upload queue; its public fields map to the named columns,
 * and SocialPhotoUploadTaskDao reads and writes them. Rows of one batch share timestamp, status
 * records the stage reached, and uploadProgress records the fraction done.
 */
package com.ixvivik.ixvivik.data.storage.db.uploadtask;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

// 社交相册照片上传任务，一张照片一行；同一次点击上传的照片共用一个 timestamp

@Entity(tableName = "social_photo_upload_tasks")
public class SocialPhotoUploadTask {

    /**
     * 为 0 时插入由数据库分配
     */
    @PrimaryKey(autoGenerate = true)
    public long taskId;
    /**
     * 目标相册id
     */
    @ColumnInfo(name = "parent_task_id")
    public int parentTaskId;
    /**
     * The album name and description are stored on each row, so every photo in a batch repeats
     * them.
     */
    @ColumnInfo(name = "album_name")
    public String albumName;
    @ColumnInfo(name = "album_description")
    public String albumDescription;
    /**
     * The DAO's per-user queries filter on this column.
     */
    @ColumnInfo(name = "user_id")
    public long userId;
    @ColumnInfo(name = "photo_url")
    public String photoUrl;
    /**
     * photoPath and photoUrl are separate columns, and Room stores a null String in either as
     * NULL.
     */
    @ColumnInfo(name = "photo_path")
    public String photoPath;
    @ColumnInfo(name = "photo_index")
    public int photoIndex;
    /**
     * 任务分组依据
     */
    @ColumnInfo(name = "timestamp")
    public long timestamp;
    /**
     * 1 排队/上传中，2 七牛上传失败，3 获取上传凭证失败，4 确认上传失败，0 完成（随即删除）
     */
    @ColumnInfo(name = "status")
    public int status;
    /**
     * 上传进度 0..1
     */
    @ColumnInfo(name = "upload_progress")
    public double uploadProgress;
}
