/*
 * Opens the single Room database file UploadTask.db that holds the SocialPhotoUploadTask table and
 * hands out its DAO, building the instance lazily once per process.
 */
package com.ixvivik.ixvivik.data.storage.db.uploadtask;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(
        entities = {SocialPhotoUploadTask.class},  //指定Entity实体类
        version = 1,
        exportSchema = false
)
public abstract class SocialPhotoUploadTaskDatabase extends RoomDatabase {
    private static final String DB_NAME = "UploadTask.db";
    private static volatile SocialPhotoUploadTaskDatabase INSTANCE;

    // Synchronized so concurrent first calls build only one instance; the application context
    // avoids retaining an Activity, and main-thread queries are allowed.
    public static synchronized SocialPhotoUploadTaskDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(
                            context.getApplicationContext(),
                            SocialPhotoUploadTaskDatabase.class,
                            DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    public abstract SocialPhotoUploadTaskDao getSocialPhotoUploadTaskDao();
}
