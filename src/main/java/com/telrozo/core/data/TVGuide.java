/*
 * Carries one broadcast listing parsed from JSON and turns it into a row for the TV guide table.
 * Its four JSON fields map one to one onto the Db columns through getContentValues. The class
 * offers no getters or cursor reader, so listings are read back through the content URI and the
 * column names.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.net.Uri;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * One broadcast of a match: the channel showing it and when.
 */
@JsonObject
public class TVGuide implements DbObject {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/tvguide");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String MATCH_ID = "matchId";
        @Column(Column.Type.TEXT)
        public static final String CHANNEL = "channel";
        @Column(Column.Type.TEXT)
        public static final String START_TIME = "startTime";
    }

    @JsonField
    String id;
    @JsonField
    String matchId;
    @JsonField
    String channel;
    @JsonField
    String startTime;

    @Override
    public ContentValues getContentValues() {
        // Every value is put as text, matching the TEXT column types declared in Db.
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.MATCH_ID, matchId);
        values.put(Db.CHANNEL, channel);
        values.put(Db.START_TIME, startTime);
        return values;
    }
}
