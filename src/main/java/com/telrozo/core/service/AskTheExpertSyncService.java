package com.telrozo.core.service;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.data.AskTheExpertJson;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.telrozo.core.data.response.BaseResponse;

import java.util.Collections;

/**
 * Syncs the ask-the-expert feed. Its content is stored as JSON in one row of the askexpert table,
 * which ExpertHomeFragment's loader reads.
 */
public class AskTheExpertSyncService extends BaseFeedSyncService2 {

    public AskTheExpertSyncService() {
        super(AskTheExpertResponse.class, AskTheExpertSyncService.class.getName(), "asktheexpert", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        AskTheExpertResponse.AskTheExpertFeedContent content = ((AskTheExpertResponse) response).getAskTheExpert();
        if (content == null) return false;

        AskTheExpertJson json = new AskTheExpertJson(feedId, LoganSquare.serialize(content));
        return insertValues(AskTheExpertJson.Db.CONTENT_URI, Collections.singletonList(json)) == 1;
    }
}
