/*
 * Holds one stored ask-the-expert row as its id and raw JSON, and moves it between cursor,
 * ContentValues and Parcel without parsing it. The JSON becomes feed content only when
 * getAskTheExpert is first called. The parsed result is cached in the object, so only the two
 * strings are ever written to the database or to a parcel.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.common.base.Function;
import com.telrozo.core.data.response.AskTheExpertResponse;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.IOException;

/**
 * The stored ask-the-expert feed: the JSON of its content, parsed on first use.
 */
public class AskTheExpertJson implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/askexpert");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String JSON = "json";
    }

    /**
     * The first row of the cursor, or an empty feed (null JSON) when there is none.
     */
    public static final Function<Cursor, AskTheExpertJson> WRAP_CURSOR = new Function<Cursor, AskTheExpertJson>() {
        @Override
        public AskTheExpertJson apply(Cursor cursor) {
            // An empty cursor gives an object whose id and JSON are null, so its getAskTheExpert
            // returns null rather than throwing.
            return cursor.moveToFirst() ? parseCursor(cursor) : new AskTheExpertJson();
        }
    };

    private String id;
    private String json;
    /**
     * Cache filled by getAskTheExpert. It is neither stored nor parcelled, so a copy made from a
     * cursor or a parcel parses the JSON again.
     */
    private AskTheExpertResponse.AskTheExpertFeedContent askTheExpert;

    public AskTheExpertJson() {
    }

    public AskTheExpertJson(String id, String json) {
        this.id = id;
        this.json = json;
    }

    public static AskTheExpertJson parseCursor(Cursor cursor) {
        // Reads the cursor's current row; getColumnIndexOrThrow throws IllegalArgumentException
        // when the cursor lacks the id or json column.
        return new AskTheExpertJson(cursor.getString(cursor.getColumnIndexOrThrow(Db.ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(Db.JSON)));
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.JSON, json);
        return values;
    }

    public String getJson() {
        return json;
    }

    public AskTheExpertResponse.AskTheExpertFeedContent getAskTheExpert() {
        // A failed parse leaves the cache null, so the next call tries to parse again and throws
        // again.
        if (askTheExpert == null && json != null) {
            try {
                askTheExpert = LoganSquare.parse(json, AskTheExpertResponse.AskTheExpertFeedContent.class);
            } catch (IOException e) {
                throw new IllegalStateException("Can't parse the stored ask-the-expert feed", e);
            }
        }
        return askTheExpert;
    }

    protected AskTheExpertJson(Parcel in) {
        // Reads in the order writeToParcel writes, id then json; changing one order without the
        // other swaps the two fields.
        id = in.readString();
        json = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AskTheExpertJson> CREATOR = new Creator<AskTheExpertJson>() {
        @Override
        public AskTheExpertJson createFromParcel(Parcel in) {
            return new AskTheExpertJson(in);
        }

        @Override
        public AskTheExpertJson[] newArray(int size) {
            return new AskTheExpertJson[size];
        }
    };
}
