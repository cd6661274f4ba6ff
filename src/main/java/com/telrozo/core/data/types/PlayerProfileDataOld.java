package com.telrozo.core.data.types;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * A player's profile data: the past matches, grouped under titles (e.g. one list a season).
 */
@JsonObject
public class PlayerProfileDataOld {

    @JsonField
    ArrayList<HistoryMatchList> historyMatchLists;

    /**
     * The player's figures, a group a tab (e.g. "Season", "Career", or one match's).
     */
    @JsonField
    ArrayList<StatsGroup> statsGroups;

    public ArrayList<HistoryMatchList> getHistoryMatchLists() {
        return historyMatchLists;
    }

    public ArrayList<StatsGroup> getStatsGroups() {
        return statsGroups;
    }

    @JsonObject
    public static class StatsGroup {

        @JsonField
        String title;

        @JsonField
        ArrayList<Stat> stats;

        public String getTitle() {
            return title;
        }

        public ArrayList<Stat> getStats() {
            return stats;
        }
    }

    @JsonObject
    public static class Stat {

        @JsonField
        String title;

        @JsonField
        String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }

    @JsonObject
    public static class HistoryMatchList {

        @JsonField
        String title;

        @JsonField
        ArrayList<HistoryMatch> matches;

        public String getTitle() {
            return title;
        }

        public ArrayList<HistoryMatch> getMatches() {
            return matches;
        }
    }

    @JsonObject
    public static class HistoryMatch {

        @JsonField
        int matchId;

        @JsonField
        String vsMatchString;

        public int getMatchId() {
            return matchId;
        }

        /**
         * The line shown for the match, e.g. "v Team, Round 3".
         */
        public String getVsMatchString() {
            return vsMatchString;
        }
    }
}
