/*
 * Room database holding the transmission_records table at schema version 3, stored in the current
 * user's transmission folder. getInstance lazily opens one shared instance, and the rest of the
 * code reaches the table through its DAO. The file path is resolved only when the instance is
 * created, so switching users needs releaseInstance first. The migrations add the remote_file_url
 * and avatar columns to older files.
 */
package com.ixvivik.ixvivik.data.storage.db.transmission;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.ixvivik.ixvivik.data.storage.StorageHelper;
import com.tencent.bugly.crashreport.CrashReport;

// Room 传输DB

@Database(entities = {TransmitConversationItem.class}, version = 3, exportSchema = true)
public abstract class TransmitDatabase extends RoomDatabase {

    public abstract TransmitConversationItemDao getTransmitConversationItemDao();

    // Marked volatile, and both accessors synchronize on the class, so only one instance is built
    // and every thread sees it.
    private static volatile TransmitDatabase INSTANCE;

    public static synchronized TransmitDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            // Computing the path also creates the user and Transmission folders if they are
            // missing.
            String dbPath = StorageHelper.getCurrentUserTransmissionDatabasePath(context);
            // allowMainThreadQueries lets DAO calls run on the UI thread without Room's thread
            // check throwing.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), TransmitDatabase.class, dbPath)
                    .allowMainThreadQueries()
                    .addMigrations(MIGRATION_1_2)
                    .addMigrations(MIGRATION_1_3)
                    .addMigrations(MIGRATION_2_3)
                    .build();
        }
        return INSTANCE;
    }

    // This closes the database and drops the reference. The next getInstance opens the database at
    // the path of the user who is current then.
    public static synchronized void releaseInstance() {
        if (INSTANCE != null) {
            INSTANCE.close();
        }
        INSTANCE = null;
    }

    ///////////////////////////////////////////////////////////////////////////

    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // A failing ALTER, such as one adding a column that already exists, is logged and
            // reported to Bugly instead of stopping the upgrade.
            try {
                database.execSQL("ALTER TABLE transmission_records " +
                        " ADD COLUMN remote_file_url TEXT");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    };

    // For a version-1 file, Room can take this single step instead of chaining 1→2 and 2→3.
    static final Migration MIGRATION_1_3 = new Migration(1, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE transmission_records " +
                        " ADD COLUMN remote_file_url TEXT");
                database.execSQL("ALTER TABLE transmission_records " +
                        " ADD COLUMN avatar TEXT");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    };

    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            try {
                database.execSQL("ALTER TABLE transmission_records " +
                        " ADD COLUMN avatar TEXT");
            } catch (Exception e) {
                e.printStackTrace();
                CrashReport.postCatchedException(e);
            }
        }
    };
}
