/*
 * Replaces the stored TV guide with the guide in each response: every row is deleted first, then
 * the new entries are inserted.
 */
package com.telrozo.core.service;

import com.telrozo.core.data.TVGuide;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.TVGuideResponse;

/**
 * Syncs the TV guide. The stored guide is replaced as a whole.
 */
public class TVGuideSyncService extends BaseFeedSyncService2 {

    public TVGuideSyncService() {
        super(TVGuideResponse.class, TVGuideSyncService.class.getName(), "tvguide", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        // A null selection deletes every row, so entries that are no longer in the feed do not
        // remain.
        getContentResolver().delete(TVGuide.Db.CONTENT_URI, null, null);
        insertValues(TVGuide.Db.CONTENT_URI, ((TVGuideResponse) response).getGuide());
        return true;
    }
}
