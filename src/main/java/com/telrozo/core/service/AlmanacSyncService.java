package com.telrozo.core.service;

import android.content.ContentValues;

import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.common.io.ByteStreams;
import com.telrozo.core.data.Almanac;
import com.telrozo.core.data.response.BaseResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import timber.log.Timber;

/**
 * Syncs the almanac of the team given by the "team_id" extra (feed almanac/1/<team id>) and keeps
 * the feed's JSON as it came in the team's almanac row; TeamAlmanacActivity parses it.
 */
public class AlmanacSyncService extends BaseFeedSyncService2 {

    /** A feed of which only the version is read; the rest is kept as JSON. */
    @JsonObject
    public static class VersionResponse extends BaseResponse {
    }

    private String json;

    public AlmanacSyncService() {
        super(VersionResponse.class, AlmanacSyncService.class.getName(), "almanac", "1");
    }

    @Override
    protected boolean preExecuteSync() {
        setFeedId(getIntent().getStringExtra("team_id"));
        return true;
    }

    @Override
    protected InputStream getRemoteData() {
        json = readFeed(super.getRemoteData());
        return json == null ? null : new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        ContentValues values = new ContentValues();
        values.put(Almanac.Db.TEAM_ID, feedId);
        values.put(Almanac.Db.JSON, json);
        getContentResolver().insert(Almanac.Db.CONTENT_URI, values);
        return true;
    }

    /** The whole stream as text, closed after reading; null when there is none or it fails. */
    static String readFeed(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Timber.e(e, "Can't read feed");
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }
}
