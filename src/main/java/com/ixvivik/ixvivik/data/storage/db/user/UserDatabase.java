/*
 * Lazily creates one Room database file that holds the users table and hands out its UserDao;
 * every caller of getInstance shares that one instance.
 */
package com.ixvivik.ixvivik.data.storage.db.user;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

// Room 用户DB，所有用户共用一个库

@Database(entities = {User.class}, version = 1, exportSchema = false)
public abstract class UserDatabase extends RoomDatabase {
    private static final String DB_NAME = "User.db";
    private static volatile UserDatabase INSTANCE;

    // Synchronized, so two first calls can't build two databases. The application context is kept,
    // so the singleton does not hold on to an Activity.
    public static synchronized UserDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // ClientUserManager 在主线程读写当前用户，所以允许主线程查询。
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), UserDatabase.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }

    public abstract UserDao getUserDao();
}
