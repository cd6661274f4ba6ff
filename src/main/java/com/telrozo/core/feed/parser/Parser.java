package com.telrozo.core.feed.parser;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.data.Almanac;
import com.telrozo.core.data.TeamStatsContainer;

import timber.log.Timber;

/**
 * Parses the feed JSON that screens keep as text (in the store or in an extra) into data classes.
 * A null or unreadable JSON gives null.
 */
public class Parser {

    public static Almanac parseAlmanac(String json) {
        return parse(json, Almanac.class);
    }

    public static TeamStatsContainer parseMyTeamStats(String json) {
        return parse(json, TeamStatsContainer.class);
    }

    private static <T> T parse(String json, Class<T> type) {
        if (json == null) {
            return null;
        }
        try {
            return LoganSquare.parse(json, type);
        } catch (Exception e) {
            Timber.e(e, "Can't parse %s", type.getSimpleName());
            return null;
        }
    }
}
