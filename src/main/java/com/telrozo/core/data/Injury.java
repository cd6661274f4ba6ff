/*
 * Declares the injury content-provider table, reached through its URI under the shared authority,
 * with one text column holding the player id.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A player's injury.
 */
public class Injury {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/injury");

        @Column(Column.Type.TEXT)
        public static final String PLAYER_ID = "playerId";
    }
}
