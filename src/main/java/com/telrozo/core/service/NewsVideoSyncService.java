/*
 * Syncs the video feed and replaces the stored video rows. The constructor names the "news-list"
 * endpoint. preExecuteSync swaps the feed id to "video" and returns true. executeSync normalises
 * each item's type and date, drops restricted items, deletes the old video rows and inserts the
 * rest. postExecuteSync runs the base post-sync work and then announces completion on EventBus.
 */
package com.telrozo.core.service;

import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.NewsResponse;
import com.telrozo.core.event.NewsVideoSyncServiceFinished;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Syncs video articles
 */
public class NewsVideoSyncService extends BaseFeedSyncService2 {

    public NewsVideoSyncService() {
        super(NewsResponse.class, NewsVideoSyncService.class.getName(), "news-list", "3");
    }

    @Override
    protected boolean preExecuteSync() {
        // use above feed endpoint, but new id
        setFeedId("video");
        return true;
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {

        // The cast relies on NewsResponse being the response class passed to the constructor.
        List<NewsItem> newsItems = ((NewsResponse) response).getContent().getNewsItemsList();

        List<NewsItem> excludedNewsItems = new ArrayList<>();

        long lastDateTime = 0L;
        // The view type "video" maps to 3 and "brightcove-video" maps to 4. Any other type also
        // maps to 3, and its date is set to one less than the previous non-null item's date. For
        // example, after an item dated 1000 it gets 999, and as the first item it gets -1.
        for (NewsItem item : newsItems) {
            if (item != null) {

                // ensure correct type int val
                String type = item.getViewType();
                if (type.equals("video")) {
                    item.setType(3);
                } else if (type.equals("brightcove-video")) {
                    item.setType(4);
                } else {
                    item.setType(3);
                    item.setDateTime(lastDateTime - 1);
                }

                // This runs after the date rewrite, so consecutive unknown-type items step down:
                // 999, then 998.
                lastDateTime = item.getDateTime();

                if (item.isRestricted()) {
                    excludedNewsItems.add(item);
                }
            }
        }

        // Restricted items are collected during the loop and removed afterwards, so the list is
        // not changed while it is being iterated.
        newsItems.removeAll(excludedNewsItems);

        // clear out brightcove and legacy video types
        getContentResolver().delete(NewsItem.Db.CONTENT_URI, "type=? OR brightcoveId IS NOT NULL",
                new String[]{String.valueOf(3)});
        // The insert follows the delete, so the stored videos are replaced by this fetch's
        // unrestricted items.
        insertValues(NewsItem.Db.CONTENT_URI, newsItems);
        return true;
    }

    @Override
    protected void postExecuteSync() {
        super.postExecuteSync();
        // Listeners are notified only after the base class's post-sync step has run.
        EventBus.getDefault().post(new NewsVideoSyncServiceFinished());
    }


}
