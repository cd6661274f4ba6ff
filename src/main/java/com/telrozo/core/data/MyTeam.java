package com.telrozo.core.data;

import android.net.Uri;

import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

/**
 * The data of the user's team.
 */
public class MyTeam {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/myteam");

        @Column(Column.Type.TEXT)
        public static final String TEAM_ID = "teamId";
        /** The team's myteam feed as it came (MyTeamSyncService). */
        @Column(Column.Type.TEXT)
        public static final String JSON = "json";
    }
}
