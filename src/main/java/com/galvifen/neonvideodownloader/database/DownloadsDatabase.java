package com.galvifen.neonvideodownloader.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's Room database, version 1, with the one table downloads_table. DownloadsDatabase_Impl
 * is written by hand in Room's generated style, since no annotation processor runs.
 */
public abstract class DownloadsDatabase extends RoomDatabase {
    private static volatile DownloadsDatabase instance;

    public abstract DownloadsDao downloadsDao();

    /**
     * Fetch reports downloads on the main thread and DownloadsFragment looks rows up there, so main
     * thread queries are allowed.
     */
    public static DownloadsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadsDatabase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                                    DownloadsDatabase.class, "downloads_database")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return instance;
    }
}
