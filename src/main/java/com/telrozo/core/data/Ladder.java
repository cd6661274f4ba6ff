/*
 * Maps one competition's standings to and from a content-provider row. parseCursor and
 * getContentValues mirror each other over the same three columns. The competition id and title are
 * stored as plain text, and the list of Position entries is serialized into one JSON text column
 * with LoganSquare. A null positions list stays null in both directions, and JSON failures become
 * IllegalStateException.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.IOException;
import java.util.List;

/**
 * The ladder (standings) of one competition. Its positions are kept as JSON in one column.
 */
@JsonObject
public class Ladder implements DbObject {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/ladder");

        @Column(Column.Type.TEXT)
        public static final String COMPETITION_ID = "competitionId";
        @Column(Column.Type.TEXT)
        public static final String TITLE = "title";
        @Column(Column.Type.TEXT)
        public static final String POSITIONS = "positions";
    }

    @JsonField
    String competitionId;
    @JsonField
    String title;
    @JsonField
    List<Position> positions;

    public static Ladder parseCursor(Cursor cursor) {
        Ladder ladder = new Ladder();
        // getColumnIndexOrThrow makes the cursor's projection include all three columns; a
        // narrower projection throws IllegalArgumentException instead of leaving a field null.
        ladder.competitionId = cursor.getString(cursor.getColumnIndexOrThrow(Db.COMPETITION_ID));
        ladder.title = cursor.getString(cursor.getColumnIndexOrThrow(Db.TITLE));
        String positions = cursor.getString(cursor.getColumnIndexOrThrow(Db.POSITIONS));
        try {
            // A NULL column skips parsing and keeps positions null, so callers must treat null and
            // an empty list as different states.
            ladder.positions = positions == null ? null : LoganSquare.parseList(positions, Position.class);
        } catch (IOException e) {
            throw new IllegalStateException("Can't parse ladder positions", e);
        }
        return ladder;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.COMPETITION_ID, competitionId);
        values.put(Db.TITLE, title);
        try {
            // Writing null puts SQL NULL into the column, which parseCursor reads back as a null
            // list.
            values.put(Db.POSITIONS, positions == null ? null : LoganSquare.serialize(positions, Position.class));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write ladder positions", e);
        }
        return values;
    }

    /**
     * A team's place on the ladder.
     */
    @JsonObject
    public static class Position {
        /**
         * Every value is a plain int, so a number missing from the JSON keeps Java's default of 0.
         */
        @JsonField
        int position;
        @JsonField
        int teamId;
        @JsonField
        int played;
        @JsonField
        int won;
        @JsonField
        int drawn;
        @JsonField
        int lost;
        @JsonField
        int points;
    }
}
