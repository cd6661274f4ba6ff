package com.telrozo.core.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.os.Build;

import com.telrozo.core.R;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.NewsArticleResponse;
import com.telrozo.core.event.NewsArticleSyncFinishedEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Loads the body of the article named by the extra "news_id" (feed news-article, id = the news
 * id) into the article column of its stored news row, and posts NewsArticleSyncFinishedEvent
 * whatever the outcome.
 */
public class NewsArticleSyncService extends BaseFeedSyncService2 {

    private String newsId;
    private String feedText;

    public NewsArticleSyncService() {
        super(NewsArticleResponse.class, NewsArticleSyncService.class.getName(), "news-article", "1");
        // An article is loaded again on each opening: its row may have been replaced by a list sync
        setIgnoreFeedVersion();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Started with startForegroundService on API 26 to 28, so it must go to the foreground
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("sync", getString(R.string.sync_channel_name), NotificationManager.IMPORTANCE_MIN));
            startForeground(19, new Notification.Builder(this, "sync").setSmallIcon(android.R.drawable.stat_notify_sync).build());
        }
    }

    @Override
    protected boolean preExecuteSync() {
        newsId = getIntent().getStringExtra("news_id");
        if (newsId != null) {
            setFeedId(newsId);
        }
        return true;
    }

    /**
     * Keeps the feed's text: the body items are stored as the JSON they came in.
     */
    @Override
    protected InputStream getRemoteData() {
        InputStream in = super.getRemoteData();
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            feedText = out.toString(StandardCharsets.UTF_8.name());
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        String bodyItems = new JSONObject(feedText).getJSONObject("content").getJSONArray("bodyItems").toString();

        // The row exists already (from a list sync); an insert would be ignored on its unique id
        ContentValues values = new ContentValues();
        values.put(NewsItem.Db.ARTICLE, bodyItems);
        getContentResolver().update(NewsItem.Db.CONTENT_URI, values, "id=?", new String[]{newsId});
        return true;
    }

    @Override
    protected void postExecuteSync() {
        super.postExecuteSync();
        EventBus.getDefault().post(new NewsArticleSyncFinishedEvent());
    }
}
