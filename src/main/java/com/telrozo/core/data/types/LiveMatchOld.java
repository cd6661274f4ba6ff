package com.telrozo.core.data.types;

import android.text.TextUtils;
import android.util.SparseArray;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

/**
 * The live (or preview) data of one match: the players of both teams, their line-up on the field,
 * the players' ratings and the action drives.
 */
@JsonObject
public class LiveMatchOld {

    @JsonField
    ArrayList<LiveMatchTeamPlayer> teamPlayers;

    @JsonField
    LiveMatchLineUpsField lineUpsField;

    @JsonField
    LineUpsStatsTable lineUpsStatsTable;

    @JsonField
    ArrayList<ActionTimelineDrive> actionTimelineDrives;

    private SparseArray<LiveMatchTeamPlayer> playersById;

    /**
     * The players of both teams keyed by player id, or null when the match has none.
     */
    public SparseArray<LiveMatchTeamPlayer> getPlayers() {
        if (teamPlayers == null) return null;
        if (playersById == null) {
            playersById = new SparseArray<>();
            for (LiveMatchTeamPlayer player : teamPlayers) {
                playersById.put(player.getPlayerId(), player);
            }
        }
        return playersById;
    }

    public LiveMatchLineUpsField getLineUpsField() {
        return lineUpsField;
    }

    public LineUpsStatsTable getLineUpsStatsTable() {
        return lineUpsStatsTable;
    }

    public ArrayList<ActionTimelineDrive> getActionTimelineDrives() {
        return actionTimelineDrives;
    }

    @JsonObject
    public static class LiveMatchTeamPlayer {

        @JsonField
        int playerId;

        @JsonField
        int teamId;

        @JsonField
        Integer number;

        @JsonField
        String firstName;

        @JsonField
        String lastName;

        @JsonField
        String knownName;

        @JsonField
        float rating;

        public int getPlayerId() {
            return playerId;
        }

        public int getTeamId() {
            return teamId;
        }

        /**
         * The jumper number, or null when not known.
         */
        public Integer getNumber() {
            return number;
        }

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getKnownName() {
            return knownName;
        }

        /**
         * The short name shown on the field: the known name, else the last name.
         */
        public String getName() {
            return !TextUtils.isEmpty(knownName) ? knownName : lastName;
        }

        public String getFullName() {
            return firstName + " " + lastName;
        }

        public float getRating() {
            return rating;
        }
    }

    /**
     * The field: section headers and players, each placed by a relative [x, y] position.
     */
    @JsonObject
    public static class LiveMatchLineUpsField {

        @JsonField
        ArrayList<LiveMatchLineUpsFieldHeader> headers;

        @JsonField
        ArrayList<LiveMatchLineUpsFieldPlayer> players;

        public ArrayList<LiveMatchLineUpsFieldHeader> getHeaders() {
            return headers;
        }

        public ArrayList<LiveMatchLineUpsFieldPlayer> getPlayers() {
            return players;
        }
    }

    @JsonObject
    public static class LiveMatchLineUpsFieldHeader {

        @JsonField
        String title;

        @JsonField
        ArrayList<Double> position;

        public String getTitle() {
            return title;
        }

        /**
         * [x, y], each from 0 to 1.
         */
        public ArrayList<Double> getPosition() {
            return position;
        }
    }

    @JsonObject
    public static class LiveMatchLineUpsFieldPlayer {

        @JsonField
        int playerId;

        @JsonField
        boolean onField;

        @JsonField
        ArrayList<Double> position;

        @JsonField
        ArrayList<LineUpsFlag> flags;

        public int getPlayerId() {
            return playerId;
        }

        /**
         * False for a player on the bench.
         */
        public boolean getOnField() {
            return onField;
        }

        /**
         * [x, y], each from 0 to 1; may be missing for a bench player.
         */
        public ArrayList<Double> getPosition() {
            return position;
        }

        public double getPositionX() {
            return getCoordinate(0);
        }

        public double getPositionY() {
            return getCoordinate(1);
        }

        private double getCoordinate(int index) {
            if (position == null || position.size() <= index || position.get(index) == null) return 0;
            return position.get(index);
        }

        public ArrayList<LineUpsFlag> getFlags() {
            return flags;
        }
    }

    /**
     * A small image on a player's plate, placed by a relative x and y.
     */
    @JsonObject
    public static class LineUpsFlag {

        @JsonField
        String image;

        @JsonField
        double x;

        @JsonField
        double y;

        public String getImage() {
            return image;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

    @JsonObject
    public static class LineUpsStatsTable {

        @JsonField
        float maximumRating;

        public float getMaximumRating() {
            return maximumRating;
        }
    }

    /**
     * One drive of the match: its title and the events in it.
     */
    @JsonObject
    public static class ActionTimelineDrive {

        @JsonField
        String title;

        @JsonField
        ArrayList<Event> events;

        public String getTitle() {
            return title;
        }

        public ArrayList<Event> getEvents() {
            return events;
        }
    }

    @JsonObject
    public static class Event {

        @JsonField
        String time;

        @JsonField
        String title;

        public String getTime() {
            return time;
        }

        public String getTitle() {
            return title;
        }
    }
}
