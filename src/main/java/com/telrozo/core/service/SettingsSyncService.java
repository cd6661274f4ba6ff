package com.telrozo.core.service;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.data.SettingsJson;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.task.SettingsLoadTask;

import java.util.Collections;

/**
 * Syncs the settings feed. Its settings content is stored as JSON in one row of the settings
 * table, which SettingsLoadTask reads; after each sync the stored settings are loaded again.
 */
public class SettingsSyncService extends BaseFeedSyncService2 {

    public SettingsSyncService() {
        super(SettingsResponse.class, SettingsSyncService.class.getName(), "settings", "1");
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        SettingsResponse.SettingsFeedContent settings = ((SettingsResponse) response).getSettings();
        if (settings == null) return false;

        SettingsJson settingsJson = new SettingsJson(feedId, LoganSquare.serialize(settings));
        return insertValues(SettingsJson.Db.CONTENT_URI, Collections.singletonList(settingsJson)) == 1;
    }

    @Override
    protected void postExecuteSync() {
        new SettingsLoadTask().execute(getApplicationContext());
    }
}
