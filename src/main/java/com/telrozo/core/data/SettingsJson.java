/*
 * Caches the settings feed as raw JSON text in a provider table and parses it into a
 * SettingsResponse.SettingsFeedContent only when first asked. A row is read through WRAP_CURSOR or
 * parseCursor, written through getContentValues, and carried between components as a Parcelable
 * that holds only the id and the JSON text. Each unparcelled copy therefore parses the JSON again
 * on its first getSettings call.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.common.base.Function;
import com.telrozo.core.data.response.SettingsResponse;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.IOException;

/**
 * The stored settings feed: the JSON of its settings content, parsed on first use.
 */
public class SettingsJson implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/settings");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String JSON = "json";
    }

    /**
     * The first row of the cursor, or empty settings (null JSON) when there is none.
     */
    public static final Function<Cursor, SettingsJson> WRAP_CURSOR = new Function<Cursor, SettingsJson>() {
        @Override
        public SettingsJson apply(Cursor cursor) {
            // Reads only the first row; an empty cursor yields an instance whose JSON is null and
            // whose getSettings returns null.
            return cursor.moveToFirst() ? parseCursor(cursor) : new SettingsJson();
        }
    };

    private String id;
    private String json;
    /**
     * Parsed form of json, filled lazily by getSettings; it is neither stored in the row nor
     * parcelled.
     */
    private SettingsResponse.SettingsFeedContent settings;

    public SettingsJson() {
    }

    public SettingsJson(String id, String json) {
        this.id = id;
        this.json = json;
    }

    /**
     * Expects the cursor to be positioned on a row already; it reads the id and json columns and
     * throws IllegalArgumentException when either column is missing.
     */
    public static SettingsJson parseCursor(Cursor cursor) {
        return new SettingsJson(cursor.getString(cursor.getColumnIndexOrThrow(Db.ID)),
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

    public SettingsResponse.SettingsFeedContent getSettings() {
        // Parses once and keeps the result; a parse failure becomes an IllegalStateException and
        // leaves the cache empty, so the next call retries.
        if (settings == null && json != null) {
            try {
                settings = LoganSquare.parse(json, SettingsResponse.SettingsFeedContent.class);
            } catch (IOException e) {
                throw new IllegalStateException("Can't parse the stored settings", e);
            }
        }
        return settings;
    }

    protected SettingsJson(Parcel in) {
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

    public static final Creator<SettingsJson> CREATOR = new Creator<SettingsJson>() {
        @Override
        public SettingsJson createFromParcel(Parcel in) {
            return new SettingsJson(in);
        }

        @Override
        public SettingsJson[] newArray(int size) {
            return new SettingsJson[size];
        }
    };
}
