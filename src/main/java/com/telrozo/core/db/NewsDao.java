package com.telrozo.core.db;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.telrozo.core.data.NewsItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The news videos. NewsVideoSyncService stores them in the content provider's news table, so they
 * are read from there, on the database's query executor, rather than from a Room table.
 */
public class NewsDao {

    private final Context context;
    private final Executor executor;

    NewsDao(Context context, Executor executor) {
        this.context = context.getApplicationContext();
        this.executor = executor;
    }

    /** The stored videos of the ids, in the order of the ids; an id with no row is left out. */
    public LiveData<List<NewsItem>> loadVideoByIds(List<String> ids) {
        MutableLiveData<List<NewsItem>> videos = new MutableLiveData<>();
        executor.execute(() -> {
            Map<String, NewsItem> stored = new HashMap<>();
            String selection = NewsItem.Db.ID + " IN (" + TextUtils.join(",", Collections.nCopies(ids.size(), "?")) + ")";
            try (Cursor cursor = context.getContentResolver().query(NewsItem.Db.CONTENT_URI, null, selection, ids.toArray(new String[0]), null)) {
                while (cursor != null && cursor.moveToNext()) {
                    NewsItem item = NewsItem.TRANSFORM_CURSOR.apply(cursor);
                    stored.put(item.getId(), item);
                }
            }
            List<NewsItem> items = new ArrayList<>();
            for (String id : ids) {
                if (stored.containsKey(id)) {
                    items.add(stored.get(id));
                }
            }
            videos.postValue(items);
        });
        return videos;
    }
}
