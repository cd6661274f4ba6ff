/*
 * Declares the provider content URI of the stats-central table and its single text id column; the
 * class itself has no fields or methods.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A stats-central table row.
 */
public class StatsCentral {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/statscentral");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
    }
}
