/*
 * Describes one competition round that is parsed from JSON, stored through the round content URI
 * and passed between Android components as a Parcelable. Only id and name come from JSON.
 * competitionId must be set with setCompetitionId before getContentValues, or the row's
 * competition column is written as null.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A round of a competition. Round ids are the round numbers as strings ("1", "2", ...).
 */
@JsonObject
public class Round implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/round");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String COMPETITION_ID = "competitionId";
        @Column(Column.Type.TEXT)
        public static final String NAME = "name";
    }

    @JsonField
    String id;
    @JsonField
    String name;
    /**
     * Not a JSON field, so a freshly parsed round has no competition id until setCompetitionId
     * runs.
     */
    String competitionId;

    public Round() {
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.COMPETITION_ID, competitionId);
        values.put(Db.NAME, name);
        return values;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Links a parsed round to its competition before the round is turned into content values.
     */
    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    /**
     * Reads id, name and competitionId in the same order writeToParcel writes them; changing one
     * order without the other swaps field values.
     */
    protected Round(Parcel in) {
        id = in.readString();
        name = in.readString();
        competitionId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(competitionId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Android Parcelable machinery to rebuild rounds from a parcel and to make typed
     * arrays of them.
     */
    public static final Creator<Round> CREATOR = new Creator<Round>() {
        @Override
        public Round createFromParcel(Parcel in) {
            return new Round(in);
        }

        @Override
        public Round[] newArray(int size) {
            return new Round[size];
        }
    };
}
