/*
 * Declares the headtoheadplayer content-provider table, reached through its URI under the shared
 * authority, with one text column holding the players' ids.
 */
package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * A head-to-head record of two players.
 */
public class HeadToHeadPlayer {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/headtoheadplayer");

        @Column(Column.Type.TEXT)
        public static final String PLAYERS_IDS = "playersIds";
    }
}
