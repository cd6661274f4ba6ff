/*
 * Loads a player's stored profile from its provider table and turns the stored JSON text into a
 * PlayerProfileDataOld. The nested Db class names the content URI and the text columns.
 * WRAP_CURSOR reads the profile JSON from a cursor's first row and parses it at once, so a
 * malformed row throws an IllegalStateException while the cursor is being wrapped. After that,
 * getPlayerProfileData hands back the cached object.
 */
package com.telrozo.core.data;

import android.database.Cursor;
import android.net.Uri;

import com.bluelinelabs.logansquare.LoganSquare;
import com.google.common.base.Function;
import com.telrozo.core.data.types.PlayerProfileDataOld;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.IOException;

/**
 * A player's stored profile feed, kept as JSON by player id.
 */
public class PlayerProfile {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/playerprofile");

        @Column(Column.Type.TEXT)
        public static final String PLAYER_ID = "playerId";
        @Column(Column.Type.TEXT)
        public static final String PROFILE_JSON = "profileJson";
    }

    /**
     * The first row of the cursor, or an empty profile (null profile JSON) when there is none.
     */
    public static final Function<Cursor, PlayerProfile> WRAP_CURSOR = new Function<Cursor, PlayerProfile>() {
        @Override
        public PlayerProfile apply(Cursor cursor) {
            PlayerProfile profile = new PlayerProfile();
            if (cursor.moveToFirst()) {
                profile.profileJson = cursor.getString(cursor.getColumnIndexOrThrow(Db.PROFILE_JSON));
                // Called for its side effect: it fills the cached playerProfileData now, so parse
                // failures surface here rather than on a later getter call.
                profile.getPlayerProfileData();
            }
            return profile;
        }
    };

    private String profileJson;
    private PlayerProfileDataOld playerProfileData;

    public String getProfileJson() {
        return profileJson;
    }

    public PlayerProfileDataOld getPlayerProfileData() {
        // Parses at most once per instance; with no JSON, as after an empty cursor, it returns
        // null without parsing.
        if (playerProfileData == null && profileJson != null) {
            try {
                playerProfileData = LoganSquare.parse(profileJson, PlayerProfileDataOld.class);
            } catch (IOException e) {
                throw new IllegalStateException("Can't parse the player profile", e);
            }
        }
        return playerProfileData;
    }
}
