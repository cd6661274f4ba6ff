/*
 * Carries a competition parsed from the feed with its id, name and rounds, but moves only the id
 * and name through the provider table and through parcels. A value that goes through either path
 * comes back with rounds null, so round lists exist only on objects parsed from JSON.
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
 * A competition from the competition feed; the feed lists its rounds with it.
 */
@JsonObject
public class Competition implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/competition");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String NAME = "name";
    }

    @JsonField
    String id;
    @JsonField
    String name;
    /**
     * Filled only by LoganSquare from the JSON key "rounds".
     */
    @JsonField
    List<Round> rounds;

    public Competition() {
    }

    /**
     * Builds a competition from the cursor's current row and never sets rounds. For example, a
     * feed competition with three rounds, written through getContentValues and read back here, has
     * getRounds() null.
     */
    public static Competition parseCursor(Cursor cursor) {
        Competition competition = new Competition();
        competition.id = cursor.getString(cursor.getColumnIndexOrThrow(Db.ID));
        competition.name = cursor.getString(cursor.getColumnIndexOrThrow(Db.NAME));
        return competition;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.NAME, name);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Round> getRounds() {
        return rounds;
    }

    /**
     * Reads id then name, the order writeToParcel writes them; rounds are not parcelled.
     */
    protected Competition(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Competition> CREATOR = new Creator<Competition>() {
        @Override
        public Competition createFromParcel(Parcel in) {
            return new Competition(in);
        }

        @Override
        public Competition[] newArray(int size) {
            return new Competition[size];
        }
    };
}
