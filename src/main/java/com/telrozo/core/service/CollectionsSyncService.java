/*
 * Replaces the three collections tables in one Room transaction with the feed's lists, after the
 * base service has fetched and parsed the feed.
 */
package com.telrozo.core.service;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.CollectionsResponse;
import com.telrozo.core.db.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Syncs the collections feed into the Room database: the stored collections, media items and
 * featured groups are replaced by the feed's.
 */
public class CollectionsSyncService extends BaseFeedSyncService2 {

    public CollectionsSyncService() {
        super(CollectionsResponse.class, CollectionsSyncService.class.getName(), "collections", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        CollectionsResponse resp = (CollectionsResponse) response;
        AppDatabase db = SMApplicationCore.getInstance().getDatabase();

        // If any step throws, the transaction is rolled back and all three tables keep their old
        // rows, so they never mix old and new feed data.
        db.runInTransaction(() -> {
            db.getCollectionDao().deleteAll();
            db.getCollectionDao().insert(orEmpty(resp.getCollectionItems()));
            db.getMediaDao().deleteAll();
            db.getMediaDao().insert(orEmpty(resp.getMediaItems()));
            db.getFeaturedDao().deleteAll();
            db.getFeaturedDao().insert(orEmpty(resp.getFeaturedItems()));
        });
        return true;
    }

    /**
     * A missing list becomes an empty one, so its table is cleared rather than the insert getting
     * null.
     */
    private static <T> List<T> orEmpty(List<T> items) {
        return items == null ? new ArrayList<>() : items;
    }
}
