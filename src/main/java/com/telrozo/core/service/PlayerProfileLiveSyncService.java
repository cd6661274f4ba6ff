package com.telrozo.core.service;

import android.content.ContentValues;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.data.PlayerProfileLive;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.PlayerProfileResponse;
import com.telrozo.core.event.PlayerProfileLiveSyncErrorEvent;
import com.telrozo.core.event.PlayerProfileLiveSyncFinishedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Syncs the profile of the player "player_id" in the match "match_id" (feed player-profile-live,
 * id "<match_id>-<player_id>") into their playerprofilelive row. Posts
 * PlayerProfileLiveSyncFinishedEvent after every run, and PlayerProfileLiveSyncErrorEvent when
 * the feed fails or holds no profile.
 */
public class PlayerProfileLiveSyncService extends BaseFeedSyncService2 {

    private String playerId;
    private String matchId;

    public PlayerProfileLiveSyncService() {
        super(PlayerProfileResponse.class, PlayerProfileLiveSyncService.class.getName(), "player-profile-live", "1");
    }

    @Override
    protected boolean preExecuteSync() {
        playerId = getIntent().getStringExtra("player_id");
        matchId = getIntent().getStringExtra("match_id");
        setFeedId(matchId + "-" + playerId);
        return true;
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        PlayerProfileResponse profile = (PlayerProfileResponse) response;
        if (profile == null || profile.getProfile() == null) {
            onEmptyDataLoaded();
            return false;
        }
        // The table has no key of its own, so the pair's old row is replaced by hand.
        String[] args = {playerId, matchId};
        getContentResolver().delete(PlayerProfileLive.Db.CONTENT_URI, "playerId=? AND matchId=?", args);
        ContentValues values = new ContentValues();
        values.put(PlayerProfileLive.Db.PLAYER_ID, playerId);
        values.put(PlayerProfileLive.Db.MATCH_ID, matchId);
        values.put(PlayerProfileLive.Db.PROFILE_JSON, LoganSquare.serialize(profile.getProfile()));
        getContentResolver().insert(PlayerProfileLive.Db.CONTENT_URI, values);
        return true;
    }

    @Override
    protected void failedExecuteSync() {
        EventBus.getDefault().post(new PlayerProfileLiveSyncErrorEvent());
    }

    @Override
    protected void onEmptyDataLoaded() {
        EventBus.getDefault().post(new PlayerProfileLiveSyncErrorEvent());
    }

    @Override
    protected void postExecuteSync() {
        EventBus.getDefault().post(new PlayerProfileLiveSyncFinishedEvent());
    }
}
