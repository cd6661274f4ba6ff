/*
 * Holds a ground parsed from JSON by id and name and exposes its name for display. The nested Db
 * class declares the venue table's content URI and its two text columns. The class is Serializable
 * rather than a DbObject, so it has no getContentValues of its own.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.Serializable;

/**
 * A ground that matches are played at.
 */
@JsonObject
public class Venue implements Serializable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/venue");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.TEXT)
        public static final String NAME = "name";
    }

    @JsonField
    String id;
    @JsonField
    String name;

    public String getName() {
        return name;
    }
}
