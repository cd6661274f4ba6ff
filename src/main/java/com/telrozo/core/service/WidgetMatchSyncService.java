package com.telrozo.core.service;

import android.content.Intent;

import com.telrozo.core.data.WidgetMatch;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.WidgetMatchResponse;
import com.telrozo.core.widget.ScoresWidgetProvider;
import com.telrozo.core.widget.ScoresWidgetService;

/**
 * Syncs the matches of the scores widget into the widgetmatch table (replaced as a whole), then
 * has every scores widget show them.
 */
public class WidgetMatchSyncService extends BaseFeedSyncService2 {

    public WidgetMatchSyncService() {
        super(WidgetMatchResponse.class, WidgetMatchSyncService.class.getName(), "widget", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        getContentResolver().delete(WidgetMatch.Db.CONTENT_URI, null, null);
        insertValues(WidgetMatch.Db.CONTENT_URI, ((WidgetMatchResponse) response).getMatches());
        return true;
    }

    @Override
    protected void postExecuteSync() {
        startService(new Intent(this, ScoresWidgetService.class)
                .putExtra(ScoresWidgetProvider.EXTRA_WIDGET_ACTION, ScoresWidgetProvider.ACTION_SCORES_LOADED));
    }
}
