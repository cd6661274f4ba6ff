/*
 * Declares the feedversion content-provider table, reached through its URI under the shared
 * authority, with two columns: the text feed key and its integer version.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * The stored version of each synced feed, keyed by "name:version:id".
 */
public class FeedVersion {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/feedversion");

        @Column(Column.Type.TEXT)
        public static final String FEED_KEY = "feedKey";
        @Column(Column.Type.INTEGER)
        public static final String VERSION = "version";
    }
}
