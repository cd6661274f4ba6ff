/*
 * Represents a team player for the player content-provider table. A player is built from a cursor
 * row, from a live-match line-up entry via newInstance, or from a parcel. Only id, the names and
 * number are @JsonField. teamId and imageVersion come from the cursor, newInstance or setTeamId,
 * so a player parsed from feed JSON has neither until they are assigned. The same six fields go,
 * in the same order, to ContentValues and to a Parcel.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.types.LiveMatchOld;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A player of a team. The quick-scores feed lists them under their team, without the team id.
 */
@JsonObject
public class Player implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/player");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String TEAM_ID = "teamId";
        @Column(Column.Type.TEXT)
        public static final String FIRST_NAME = "firstName";
        @Column(Column.Type.TEXT)
        public static final String LAST_NAME = "lastName";
        @Column(Column.Type.INTEGER)
        public static final String NUMBER = "number";
        @Column(Column.Type.TEXT)
        public static final String IMAGE_VERSION = "imageVersion";
    }

    @JsonField
    String id;
    private String teamId;
    @JsonField
    String firstName;
    @JsonField
    String lastName;
    /**
     * Boxed so that an unknown number is null rather than 0. It stays null through the cursor's
     * isNull check, ContentValues and the parcel's writeValue.
     */
    @JsonField
    Integer number;
    private String imageVersion;

    public Player() {
    }

    /**
     * A player made from a match line-up entry, for players not in the local store.
     */
    public static Player newInstance(LiveMatchOld.LiveMatchTeamPlayer p, String teamId, String imageVersion) {
        Player player = new Player();
        // String.valueOf turns the line-up's player id into the text form the ID column uses.
        player.id = String.valueOf(p.getPlayerId());
        player.teamId = teamId;
        player.firstName = p.getFirstName();
        player.lastName = p.getLastName();
        player.number = p.getNumber();
        player.imageVersion = imageVersion;
        return player;
    }

    public static Player parseCursor(Cursor cursor) {
        Player player = new Player();
        player.id = cursor.getString(cursor.getColumnIndexOrThrow(Db.ID));
        player.teamId = cursor.getString(cursor.getColumnIndexOrThrow(Db.TEAM_ID));
        player.firstName = cursor.getString(cursor.getColumnIndexOrThrow(Db.FIRST_NAME));
        player.lastName = cursor.getString(cursor.getColumnIndexOrThrow(Db.LAST_NAME));
        int number = cursor.getColumnIndexOrThrow(Db.NUMBER);
        // getInt on a NULL column returns 0, so the isNull check keeps an unknown number distinct
        // from the number 0.
        player.number = cursor.isNull(number) ? null : cursor.getInt(number);
        player.imageVersion = cursor.getString(cursor.getColumnIndexOrThrow(Db.IMAGE_VERSION));
        return player;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.TEAM_ID, teamId);
        values.put(Db.FIRST_NAME, firstName);
        values.put(Db.LAST_NAME, lastName);
        // A null number is stored as SQL NULL, which parseCursor maps back to null.
        values.put(Db.NUMBER, number);
        values.put(Db.IMAGE_VERSION, imageVersion);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getFullName() {
        // Tolerates missing parts: if one name is null, the other is returned alone; if both are
        // null, the result is null; two names are joined by a single space.
        if (firstName == null) return lastName;
        if (lastName == null) return firstName;
        return firstName + " " + lastName;
    }

    /**
     * The jumper number as text, empty when it is unknown.
     */
    public String getNumber(Context context) {
        // For example, number 7 gives "7" and a null number gives "".
        return number == null ? "" : String.valueOf(number);
    }

    public String getImageVersion() {
        return imageVersion;
    }

    protected Player(Parcel in) {
        // Fields must be read in exactly the order writeToParcel writes them: id, teamId,
        // firstName, lastName, number, imageVersion.
        id = in.readString();
        teamId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        // readValue pairs with writeValue so that a null number survives the round trip; readInt
        // could not represent null.
        number = (Integer) in.readValue(Integer.class.getClassLoader());
        imageVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(teamId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeValue(number);
        dest.writeString(imageVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };
}
