package com.telrozo.core.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.data.FeaturedItem;
import com.telrozo.core.data.MediaItem;

/**
 * The app's Room database: the collections feed (collections, media, featured groups). A new
 * entity goes into the entities list with its DAO getter below, and the version goes up by one;
 * the stored rows are feed data, so an older database is dropped and synced again.
 */
@Database(entities = {CollectionItem.class, MediaItem.class, FeaturedItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "app_database";

    public abstract CollectionDao getCollectionDao();

    public abstract MediaDao getMediaDao();

    public abstract FeaturedDao getFeaturedDao();

    /** The news videos, read from the content provider's news table (see NewsDao). */
    public NewsDao getNewsDao() {
        return new NewsDao(SMApplicationCore.getInstance(), getQueryExecutor());
    }

    /**
     * Sync services write from their IntentService; the host may run that work on the main
     * thread, so writes are allowed there. LiveData queries run on Room's own executor.
     */
    public static AppDatabase create(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();
    }
}
