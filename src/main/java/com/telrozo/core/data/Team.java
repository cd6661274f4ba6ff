/*
 * Represents a team that is parsed from JSON, stored as a row of the team table and passed between
 * components as a Parcelable. parseCursor and getContentValues mirror each other over the eight Db
 * columns and store primaryTeam as 1 or 0; the parcel carries the same eight values. The players
 * list comes only from JSON or setPlayers. It is not stored in the row or written to the parcel,
 * so a team read from a cursor or a parcel starts with null players.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.util.List;

/**
 * A team. Its two-line name keeps the place and the nickname on two lines ("Place\nNick"); the
 * colours are "#RRGGBB" strings.
 */
@JsonObject
public class Team implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/team");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String NAME = "name";
        @Column(Column.Type.TEXT)
        public static final String ABBREVIATION = "abbreviation";
        @Column(Column.Type.TEXT)
        public static final String TWO_LINE_NAME = "twoLineName";
        @Column(Column.Type.TEXT)
        public static final String TEAM_BASE_COLOR = "teamBaseColor";
        @Column(Column.Type.TEXT)
        public static final String TEAM_ICON_COLOR = "teamIconColor";
        @Column(Column.Type.TEXT)
        public static final String JUMPER_TEXT_COLOR = "jumperTextColor";
        @Column(Column.Type.INTEGER)
        public static final String PRIMARY_TEAM = "primaryTeam";
    }

    @JsonField
    String id;
    @JsonField
    String name;
    @JsonField
    String abbreviation;
    @JsonField
    String twoLineName;
    @JsonField
    String teamBaseColor;
    @JsonField
    String teamIconColor;
    @JsonField
    String jumperTextColor;
    @JsonField
    boolean primaryTeam;
    /**
     * Not a Db column and not parcelled; it stays null after parseCursor until setPlayers is
     * called.
     */
    @JsonField
    List<Player> players;

    public Team() {
    }

    /**
     * Reads the cursor's current row without moving it; every column must be present, since
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing one.
     */
    public static Team parseCursor(Cursor cursor) {
        Team team = new Team();
        team.id = cursor.getString(cursor.getColumnIndexOrThrow(Db.ID));
        team.name = cursor.getString(cursor.getColumnIndexOrThrow(Db.NAME));
        team.abbreviation = cursor.getString(cursor.getColumnIndexOrThrow(Db.ABBREVIATION));
        team.twoLineName = cursor.getString(cursor.getColumnIndexOrThrow(Db.TWO_LINE_NAME));
        team.teamBaseColor = cursor.getString(cursor.getColumnIndexOrThrow(Db.TEAM_BASE_COLOR));
        team.teamIconColor = cursor.getString(cursor.getColumnIndexOrThrow(Db.TEAM_ICON_COLOR));
        team.jumperTextColor = cursor.getString(cursor.getColumnIndexOrThrow(Db.JUMPER_TEXT_COLOR));
        // Only the value 1 counts as primary; any other stored number gives false.
        team.primaryTeam = cursor.getInt(cursor.getColumnIndexOrThrow(Db.PRIMARY_TEAM)) == 1;
        return team;
    }

    /**
     * The whole team row; the players are loaded apart (setPlayers).
     */
    public static Team parseCursorFull(Cursor cursor) {
        // Returns exactly what parseCursor returns, with players still null.
        return parseCursor(cursor);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.NAME, name);
        values.put(Db.ABBREVIATION, abbreviation);
        values.put(Db.TWO_LINE_NAME, twoLineName);
        values.put(Db.TEAM_BASE_COLOR, teamBaseColor);
        values.put(Db.TEAM_ICON_COLOR, teamIconColor);
        values.put(Db.JUMPER_TEXT_COLOR, jumperTextColor);
        // The boolean is stored as 1 or 0 in the INTEGER column, the form parseCursor decodes.
        values.put(Db.PRIMARY_TEAM, primaryTeam ? 1 : 0);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getTwoLineName() {
        return twoLineName;
    }

    public String getTwoLineNameInOneLine() {
        // Flattens the two-line name for single-line labels, so "Place\nNick" becomes "Place
        // Nick"; when there is no two-line name it falls back to name.
        return twoLineName == null ? name : twoLineName.replace('\n', ' ');
    }

    public String getTeamBaseColor() {
        return teamBaseColor;
    }

    public String getTeamIconColor() {
        return teamIconColor;
    }

    public String getJumperTextColor() {
        return jumperTextColor;
    }

    public boolean isPrimaryTeam() {
        return primaryTeam;
    }

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Attaches players to a team read from a cursor or a parcel, since neither of those loads
     * them.
     */
    public void setPlayers(List<Player> players) {
        this.players = players;
    }

    /**
     * Reads in the order writeToParcel writes: seven strings, then primaryTeam as an int; players
     * are not restored.
     */
    protected Team(Parcel in) {
        id = in.readString();
        name = in.readString();
        abbreviation = in.readString();
        twoLineName = in.readString();
        teamBaseColor = in.readString();
        teamIconColor = in.readString();
        jumperTextColor = in.readString();
        primaryTeam = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(abbreviation);
        dest.writeString(twoLineName);
        dest.writeString(teamBaseColor);
        dest.writeString(teamIconColor);
        dest.writeString(jumperTextColor);
        // Must stay last to match the constructor, which reads this int after the seven strings.
        dest.writeInt(primaryTeam ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Team> CREATOR = new Creator<Team>() {
        @Override
        public Team createFromParcel(Parcel in) {
            return new Team(in);
        }

        @Override
        public Team[] newArray(int size) {
            return new Team[size];
        }
    };
}
