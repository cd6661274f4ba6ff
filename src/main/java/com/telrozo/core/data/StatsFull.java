/*
 * Declares the provider content URI of the full-stats table and its single text id column; the
 * class itself has no fields or methods.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A full-stats table row.
 */
public class StatsFull {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/statsfull");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
    }
}
