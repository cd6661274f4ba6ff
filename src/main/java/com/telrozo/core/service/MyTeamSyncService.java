package com.telrozo.core.service;

import android.content.ContentValues;

import com.telrozo.core.data.MyTeam;
import com.telrozo.core.data.response.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Syncs the stats of the team given by the "team_id" extra (feed myteam/1/<team id>) and keeps
 * the feed's JSON as it came in the team's myteam row: the "my_team_json" that the team stats
 * screens parse (Parser.parseMyTeamStats).
 */
public class MyTeamSyncService extends BaseFeedSyncService2 {

    private String json;

    public MyTeamSyncService() {
        super(AlmanacSyncService.VersionResponse.class, MyTeamSyncService.class.getName(), "myteam", "1");
    }

    @Override
    protected boolean preExecuteSync() {
        setFeedId(getIntent().getStringExtra("team_id"));
        return true;
    }

    @Override
    protected InputStream getRemoteData() {
        json = AlmanacSyncService.readFeed(super.getRemoteData());
        return json == null ? null : new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MyTeam.Db.TEAM_ID, feedId);
        values.put(MyTeam.Db.JSON, json);
        getContentResolver().insert(MyTeam.Db.CONTENT_URI, values);
        return true;
    }
}
