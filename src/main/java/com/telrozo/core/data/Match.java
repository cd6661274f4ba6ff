/*
 * Represents one match row for the content provider and converts it to and from cursors and
 * ContentValues. Scalar fields go to their own columns, while the quick score, venue and tipping
 * list are stored as LoganSquare JSON text. The live and preview feeds are kept as raw JSON and
 * are parsed into LiveMatchOld only on first access, with the result cached in transient fields.
 * parseCursor tolerates projections that omit columns, so PROJECTION_FIXTURE rows load without the
 * feed JSON. The clicked flag lives only in memory and is never written to the row.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.common.base.Function;
import com.telrozo.core.data.types.LiveMatchOld;
import com.telrozo.core.data.types.Tipping;
import com.telrozo.core.util.DateUtils;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A match of a competition round. h and a are the home and away team ids, s the start time
 * ("yyyy-MM-ddTHH:mm:ssZ") and qs the quick score. The live and preview feeds of the match are kept
 * as JSON in the row and parsed on first use.
 */
@JsonObject
public class Match implements DbObject, Serializable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/match");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String COMPETITION_ID = "competitionId";
        @Column(Column.Type.TEXT)
        public static final String ROUND_ID = "roundId";
        @Column(Column.Type.INTEGER)
        public static final String H = "h";
        @Column(Column.Type.INTEGER)
        public static final String A = "a";
        @Column(Column.Type.TEXT)
        public static final String S = "s";
        @Column(Column.Type.TEXT)
        public static final String QS = "qs";
        @Column(Column.Type.TEXT)
        public static final String VENUE = "venue";
        @Column(Column.Type.TEXT)
        public static final String TIPPING = "tipping";
        @Column(Column.Type.TEXT)
        public static final String LIVE_MATCH_JSON = "liveMatchJson";
        @Column(Column.Type.TEXT)
        public static final String PREVIEW_MATCH_JSON = "previewMatchJson";
        @Column(Column.Type.INTEGER)
        public static final String LIVE_DATA_ATTACHED = "liveDataAttached";
        @Column(Column.Type.INTEGER)
        public static final String PREVIEW_DATA_ATTACHED = "previewDataAttached";
    }

    /**
     * The columns of a fixture list: all but the live and preview JSON.
     */
    public static final String[] PROJECTION_FIXTURE = {Db.ID, Db.COMPETITION_ID, Db.ROUND_ID, Db.H, Db.A,
            Db.S, Db.QS, Db.VENUE, Db.TIPPING, Db.LIVE_DATA_ATTACHED, Db.PREVIEW_DATA_ATTACHED};

    /**
     * Adapts parseCursor to a Guava Function so cursor rows can be mapped by transforms. It reads
     * the cursor's current row and never moves the cursor.
     */
    public static final Function<Cursor, Match> TRANSFORM_CURSOR = new Function<Cursor, Match>() {
        @Override
        public Match apply(Cursor cursor) {
            return parseCursor(cursor);
        }
    };

    /**
     * The quick score: home and away score, clock text, match state ("s" scheduled, "c"
     * completed) and the clock's colour.
     */
    @JsonObject
    public static class Qs implements Serializable {
        @JsonField
        public String hs;
        @JsonField
        public String as;
        @JsonField
        public String cs;
        @JsonField
        public String ms;
        @JsonField
        public String cc;
    }

    @JsonField
    String id;
    @JsonField
    String competitionId;
    @JsonField
    String roundId;
    @JsonField
    int h;
    @JsonField
    int a;
    @JsonField
    String s;
    @JsonField
    Qs qs;
    @JsonField
    Venue venue;
    @JsonField
    List<Tipping> tipping;

    /**
     * Raw feed JSON as stored in the row; liveMatch and previewMatch are caches derived from these
     * strings.
     */
    private String liveMatchJson;
    private String previewMatchJson;
    private boolean liveDataAttached;
    private boolean previewDataAttached;
    /**
     * Neither getContentValues nor parseCursor touches this field, so every match loaded from the
     * store starts with it false.
     */
    private boolean clicked;

    /**
     * transient keeps the parsed caches out of Java serialization. After deserialization they are
     * null, and the getters reparse them from the JSON strings, which are serialized.
     */
    private transient LiveMatchOld liveMatch;
    private transient LiveMatchOld previewMatch;

    public Match() {
    }

    /**
     * Reads the columns the cursor has; a fixture projection leaves the live and preview JSON
     * out.
     */
    public static Match parseCursor(Cursor cursor) {
        Match match = new Match();
        match.id = getString(cursor, Db.ID);
        match.competitionId = getString(cursor, Db.COMPETITION_ID);
        match.roundId = getString(cursor, Db.ROUND_ID);
        match.h = getInt(cursor, Db.H);
        match.a = getInt(cursor, Db.A);
        match.s = getString(cursor, Db.S);
        // With PROJECTION_FIXTURE these columns are absent, so both strings are null. getLiveMatch
        // then returns null even when the stored row holds feed data.
        match.liveMatchJson = getString(cursor, Db.LIVE_MATCH_JSON);
        match.previewMatchJson = getString(cursor, Db.PREVIEW_MATCH_JSON);
        // Flags are stored as 0/1 integers. A missing column reads as 0 and therefore false.
        match.liveDataAttached = getInt(cursor, Db.LIVE_DATA_ATTACHED) == 1;
        match.previewDataAttached = getInt(cursor, Db.PREVIEW_DATA_ATTACHED) == 1;
        // qs, venue and tipping are nested objects stored as JSON text. A malformed value in any
        // one of them fails the whole row with an IllegalStateException naming the match id.
        try {
            String qs = getString(cursor, Db.QS);
            match.qs = qs == null ? null : LoganSquare.parse(qs, Qs.class);
            String venue = getString(cursor, Db.VENUE);
            match.venue = venue == null ? null : LoganSquare.parse(venue, Venue.class);
            String tipping = getString(cursor, Db.TIPPING);
            match.tipping = tipping == null ? null : LoganSquare.parseList(tipping, Tipping.class);
        } catch (IOException e) {
            throw new IllegalStateException("Can't parse match " + match.id, e);
        }
        return match;
    }

    /**
     * The whole row with its live feed parsed.
     */
    public static Match parseCursorLive(Cursor cursor) {
        Match match = parseCursor(cursor);
        // Forces the lazy parse now, so a malformed live feed throws while the row is loading. The
        // parsed feed is then already cached on the returned match.
        match.getLiveMatch();
        return match;
    }

    private static String getString(Cursor cursor, String column) {
        // getColumnIndex returns -1 for a column outside the projection. That case yields null
        // here instead of throwing, as getColumnIndexOrThrow would.
        int index = cursor.getColumnIndex(column);
        return index == -1 ? null : cursor.getString(index);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column yields 0, so h and a read as 0 and the attached flags as false.
        return index == -1 ? 0 : cursor.getInt(index);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.COMPETITION_ID, competitionId);
        values.put(Db.ROUND_ID, roundId);
        values.put(Db.H, h);
        values.put(Db.A, a);
        values.put(Db.S, s);
        try {
            // LoganSquare.serialize infers the class of a single object. The tipping list needs
            // Tipping.class passed explicitly.
            values.put(Db.QS, qs == null ? null : LoganSquare.serialize(qs));
            values.put(Db.VENUE, venue == null ? null : LoganSquare.serialize(venue));
            values.put(Db.TIPPING, tipping == null ? null : LoganSquare.serialize(tipping, Tipping.class));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write match " + id, e);
        }
        // The feed JSON is written as held, null included; a match loaded through
        // PROJECTION_FIXTURE holds null in both fields.
        values.put(Db.LIVE_MATCH_JSON, liveMatchJson);
        values.put(Db.PREVIEW_MATCH_JSON, previewMatchJson);
        values.put(Db.LIVE_DATA_ATTACHED, liveDataAttached ? 1 : 0);
        values.put(Db.PREVIEW_DATA_ATTACHED, previewDataAttached ? 1 : 0);
        return values;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    /**
     * The start time as the feed gives it.
     */
    public String getDate() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public Date getDateTime() {
        // Parses s anew through DateUtils on every call; the result is not cached.
        return DateUtils.parseStringToDate(s);
    }

    public Qs getQs() {
        return qs;
    }

    public void setQs(Qs qs) {
        this.qs = qs;
    }

    /**
     * Each quick-score accessor returns null when no quick score is attached, for example after
     * reading a row whose qs column is NULL.
     */
    public String getHs() {
        return qs == null ? null : qs.hs;
    }

    public String getAs() {
        return qs == null ? null : qs.as;
    }

    public String getCs() {
        return qs == null ? null : qs.cs;
    }

    public String getMs() {
        return qs == null ? null : qs.ms;
    }

    public boolean isCompleted() {
        // The comparison is case-insensitive and null-safe. "c" or "C" counts as completed, while
        // "s" or a missing state gives false.
        return "c".equalsIgnoreCase(getMs());
    }

    public Venue getVenue() {
        return venue;
    }

    public List<Tipping> getTipping() {
        return tipping;
    }

    /**
     * Whether the user has tipped this match.
     */
    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setLiveMatchJson(String liveMatchJson) {
        this.liveMatchJson = liveMatchJson;
        // Drops the cached parse so the next getLiveMatch reparses the new JSON instead of
        // returning the previous feed.
        this.liveMatch = null;
    }

    public boolean isLiveDataAttached() {
        return liveDataAttached;
    }

    public void setLiveDataAttached(boolean liveDataAttached) {
        this.liveDataAttached = liveDataAttached;
    }

    public LiveMatchOld getLiveMatch() {
        // Null stands both for "not parsed yet" and for "no data". A feed that parses to null,
        // such as "{}", is therefore checked again on every call.
        if (liveMatch == null) {
            liveMatch = parseLiveMatch(liveMatchJson);
        }
        return liveMatch;
    }

    public boolean isLiveMatchLoaded() {
        // Triggers the lazy parse, so this check can itself throw IllegalStateException on
        // malformed JSON.
        return getLiveMatch() != null;
    }

    public LiveMatchOld getPreviewMatch() {
        // previewMatchJson is set only by parseCursor, so this cache is never cleared once it is
        // filled.
        if (previewMatch == null) {
            previewMatch = parseLiveMatch(previewMatchJson);
        }
        return previewMatch;
    }

    public boolean isPreviewMatchLoaded() {
        return getPreviewMatch() != null;
    }

    private static LiveMatchOld parseLiveMatch(String json) {
        // An empty feed object ("{}") holds no match data.
        if (json == null || json.isEmpty() || json.equals("{}")) {
            return null;
        }
        // Malformed JSON is rethrown unchecked, so callers of getLiveMatch and getPreviewMatch see
        // IllegalStateException rather than IOException.
        try {
            return LoganSquare.parse(json, LiveMatchOld.class);
        } catch (IOException e) {
            throw new IllegalStateException("Can't parse the match feed", e);
        }
    }
}
