/*
 * Routes a push link to a stored news article or video. onCreate accepts only a path of exactly
 * two segments whose first is "news" or "video", and openItem looks the stored row up by id and
 * starts the matching screen. When the row is not stored, the activity registers on the event bus
 * and starts the sync for that kind. The finished event for the same kind retries openItem once,
 * falling back to the splash screen.
 */
package com.telrozo.core.ui.news;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.telrozo.core.data.NewsItem;
import com.telrozo.core.event.NewsSyncServiceFinished;
import com.telrozo.core.event.NewsVideoSyncServiceFinished;
import com.telrozo.core.service.NewsSyncService;
import com.telrozo.core.service.NewsVideoSyncService;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.ui.video.BrightcoveVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * Opened by a push message with the path "/news/&lt;id&gt;" or "/video/&lt;id&gt;": opens that
 * article or video. An item not stored yet is looked up again after its list is synced; one
 * still missing then, or a path of another form, opens the app from its start.
 */
public class NewsStartActivity extends Activity {

    private String kind;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        List<String> segments = data == null ? null : data.getPathSegments();
        // For example "/news/123" passes, while "/news" or "/team/5" goes straight to the start
        // screen.
        if (segments == null || segments.size() != 2 || !(segments.get(0).equals("news") || segments.get(0).equals("video"))) {
            openStart();
            return;
        }
        kind = segments.get(0);
        id = segments.get(1);

        if (!openItem()) {
            // Registration happens only on this waiting path, which is why onDestroy checks
            // isRegistered before unregistering.
            EventBus.getDefault().register(this);
            startService(new Intent(this, kind.equals("news") ? NewsSyncService.class : NewsVideoSyncService.class));
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsSyncServiceFinished(NewsSyncServiceFinished event) {
        // Each kind waits for its own sync; the finish event of the other sync is ignored.
        if (kind.equals("news") && !openItem()) openStart();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsVideoSyncServiceFinished(NewsVideoSyncServiceFinished event) {
        if (kind.equals("video") && !openItem()) openStart();
    }

    /**
     * Opens the stored item, if there is one, and finishes.
     */
    private boolean openItem() {
        NewsItem item = null;
        // A null projection reads every column for TRANSFORM_CURSOR; only the first matching row
        // is used, and the cursor is closed by try-with-resources.
        try (Cursor cursor = getContentResolver().query(NewsItem.Db.CONTENT_URI, null, "id=?", new String[]{id}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                item = NewsItem.TRANSFORM_CURSOR.apply(cursor);
            }
        }
        if (item == null) return false;

        if (kind.equals("news")) {
            Intent intent = new Intent(this, NewsArticleActivity.class);
            intent.putExtra("news_item", item);
            intent.putExtra("from_notification", true);
            startActivity(intent);
        } else {
            BrightcoveVideoActivity.startVideoActivity(this, item, true);
        }
        // Finishing removes this routing screen, so back from the opened item does not return
        // here.
        finish();
        return true;
    }

    private void openStart() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }
}
