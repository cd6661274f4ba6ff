/*
 * Fetches the player-profile feed for one player and stores the profile as JSON in that player's
 * row. preExecuteSync sets the feed id from the intent's "player_id"; executeSync reads that same
 * feedId back to key the stored row. An empty response and a failed run both post the error event,
 * and postExecuteSync posts the finished event.
 */
package com.telrozo.core.service;

import android.content.ContentValues;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.data.PlayerProfile;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.PlayerProfileResponse;
import com.telrozo.core.event.PlayerProfileSyncErrorEvent;
import com.telrozo.core.event.PlayerProfileSyncFinishedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Syncs the profile of the player given as "player_id" (feed player-profile, one id a player)
 * into that player's playerprofile row. Posts PlayerProfileSyncFinishedEvent after every run, and
 * PlayerProfileSyncErrorEvent when the feed fails or holds no profile.
 */
public class PlayerProfileSyncService extends BaseFeedSyncService2 {

    public PlayerProfileSyncService() {
        // Responses of the "player-profile" feed are parsed as PlayerProfileResponse, the type
        // executeSync casts to.
        super(PlayerProfileResponse.class, PlayerProfileSyncService.class.getName(), "player-profile", "1");
    }

    @Override
    protected boolean preExecuteSync() {
        // No check is made here: a missing extra leaves the feed id, and so the stored player id,
        // null.
        setFeedId(getIntent().getStringExtra("player_id"));
        return true;
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        PlayerProfileResponse profile = (PlayerProfileResponse) response;
        // A null response or one without a profile posts the error event through onEmptyDataLoaded
        // and returns false before anything is written.
        if (profile == null || profile.getProfile() == null) {
            onEmptyDataLoaded();
            return false;
        }
        ContentValues values = new ContentValues();
        // feedId holds the player id set in preExecuteSync, so the row is keyed by the same id the
        // feed was asked for.
        values.put(PlayerProfile.Db.PLAYER_ID, feedId);
        // The profile is stored as a single JSON string serialized by LoganSquare, not spread over
        // columns.
        values.put(PlayerProfile.Db.PROFILE_JSON, LoganSquare.serialize(profile.getProfile()));
        getContentResolver().insert(PlayerProfile.Db.CONTENT_URI, values);
        return true;
    }

    @Override
    protected void failedExecuteSync() {
        EventBus.getDefault().post(new PlayerProfileSyncErrorEvent());
    }

    @Override
    protected void onEmptyDataLoaded() {
        EventBus.getDefault().post(new PlayerProfileSyncErrorEvent());
    }

    @Override
    protected void postExecuteSync() {
        EventBus.getDefault().post(new PlayerProfileSyncFinishedEvent());
    }
}
