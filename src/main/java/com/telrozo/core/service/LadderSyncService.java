package com.telrozo.core.service;

import com.telrozo.core.data.Ladder;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.LadderResponse;

/**
 * Syncs the competitions' ladders; a competition's stored ladder is replaced by the new one.
 */
public class LadderSyncService extends BaseFeedSyncService2 {

    public LadderSyncService() {
        super(LadderResponse.class, LadderSyncService.class.getName(), "ladder", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        insertValues(Ladder.Db.CONTENT_URI, ((LadderResponse) response).getLadders());
        return true;
    }
}
