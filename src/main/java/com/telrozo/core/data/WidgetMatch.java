/*
 * Holds one match as the home-screen scores widget shows it. The match is parsed from JSON,
 * written to the widget match table through getContentValues and read back with parseCursor. Only
 * the two team ids are integer columns; scores, times, quarter and state are kept as text. Getters
 * return the fields unchanged, and nothing here derives a value.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A match as the home-screen scores widget shows it. State "s" is a scheduled match, "c" a
 * completed one.
 */
@JsonObject
public class WidgetMatch implements DbObject {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/widgetmatch");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String TIME_STRING = "timeString";
        @Column(Column.Type.INTEGER)
        public static final String HOME_TEAM_ID = "homeTeamId";
        @Column(Column.Type.INTEGER)
        public static final String AWAY_TEAM_ID = "awayTeamId";
        @Column(Column.Type.TEXT)
        public static final String HOME_TEAM_NAME = "homeTeamName";
        @Column(Column.Type.TEXT)
        public static final String AWAY_TEAM_NAME = "awayTeamName";
        @Column(Column.Type.TEXT)
        public static final String HOME_SCORE = "homeScore";
        @Column(Column.Type.TEXT)
        public static final String AWAY_SCORE = "awayScore";
        @Column(Column.Type.TEXT)
        public static final String START_TIME = "startTime";
        @Column(Column.Type.TEXT)
        public static final String VENUE_NAME = "venueName";
        @Column(Column.Type.TEXT)
        public static final String QUARTER_STRING = "quarterString";
        @Column(Column.Type.TEXT)
        public static final String STATE = "state";
    }

    @JsonField
    String id;
    @JsonField
    String timeString;
    /**
     * Primitive ints default to 0 when the JSON omits them, so a missing team id reads as 0, not
     * null.
     */
    @JsonField
    int homeTeamId;
    @JsonField
    int awayTeamId;
    @JsonField
    String homeTeamName;
    @JsonField
    String awayTeamName;
    @JsonField
    String homeScore;
    @JsonField
    String awayScore;
    @JsonField
    String startTime;
    @JsonField
    String venueName;
    @JsonField
    String quarterString;
    @JsonField
    String state;

    /**
     * Builds a match from the cursor's current row, reading each column by name;
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
     * projection.
     */
    public static WidgetMatch parseCursor(Cursor cursor) {
        WidgetMatch match = new WidgetMatch();
        match.id = cursor.getString(cursor.getColumnIndexOrThrow(Db.ID));
        // Team ids come back as ints from the INTEGER columns, and the team names are stored
        // beside them as text.
        match.homeTeamId = cursor.getInt(cursor.getColumnIndexOrThrow(Db.HOME_TEAM_ID));
        match.awayTeamId = cursor.getInt(cursor.getColumnIndexOrThrow(Db.AWAY_TEAM_ID));
        match.homeTeamName = cursor.getString(cursor.getColumnIndexOrThrow(Db.HOME_TEAM_NAME));
        match.awayTeamName = cursor.getString(cursor.getColumnIndexOrThrow(Db.AWAY_TEAM_NAME));
        // Scores are text rather than numbers and are stored and returned unchanged.
        match.homeScore = cursor.getString(cursor.getColumnIndexOrThrow(Db.HOME_SCORE));
        match.awayScore = cursor.getString(cursor.getColumnIndexOrThrow(Db.AWAY_SCORE));
        match.startTime = cursor.getString(cursor.getColumnIndexOrThrow(Db.START_TIME));
        match.venueName = cursor.getString(cursor.getColumnIndexOrThrow(Db.VENUE_NAME));
        match.quarterString = cursor.getString(cursor.getColumnIndexOrThrow(Db.QUARTER_STRING));
        match.state = cursor.getString(cursor.getColumnIndexOrThrow(Db.STATE));
        return match;
    }

    @Override
    public ContentValues getContentValues() {
        // Writes all twelve declared Db columns, with the two team ids as integers and the rest as
        // text.
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.TIME_STRING, timeString);
        values.put(Db.HOME_TEAM_ID, homeTeamId);
        values.put(Db.AWAY_TEAM_ID, awayTeamId);
        values.put(Db.HOME_TEAM_NAME, homeTeamName);
        values.put(Db.AWAY_TEAM_NAME, awayTeamName);
        values.put(Db.HOME_SCORE, homeScore);
        values.put(Db.AWAY_SCORE, awayScore);
        values.put(Db.START_TIME, startTime);
        values.put(Db.VENUE_NAME, venueName);
        values.put(Db.QUARTER_STRING, quarterString);
        values.put(Db.STATE, state);
        return values;
    }

    public String getId() {
        return id;
    }

    public int getHomeTeamId() {
        return homeTeamId;
    }

    public int getAwayTeamId() {
        return awayTeamId;
    }

    public String getHomeTeamName() {
        return homeTeamName;
    }

    public String getAwayTeamName() {
        return awayTeamName;
    }

    public String getHomeScore() {
        return homeScore;
    }

    public String getAwayScore() {
        return awayScore;
    }

    /**
     * The start time is returned as the raw stored string; no parsing or time-zone handling
     * happens here.
     */
    public String getStartTime() {
        return startTime;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getQuarterString() {
        return quarterString;
    }

    /**
     * Returns the raw state code as stored, with no check that it is one of the listed codes; it
     * is null when the JSON or row lacks it.
     */
    public String getState() {
        return state;
    }
}
