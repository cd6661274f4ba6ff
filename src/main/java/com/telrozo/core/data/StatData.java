package com.telrozo.core.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.List;

/**
 * One stat ranking: its key and title and the ranked ids, best first. The ids are team ids when
 * the ranking is of teams (isTeams) or of one team's data (isTeamData), else player ids.
 */
@JsonObject
public class StatData implements Serializable {

    @JsonField
    String key;

    @JsonField
    String title;

    @JsonField
    List<Integer> items;

    @JsonField
    List<Integer> players;

    @JsonField
    boolean teams;

    @JsonField
    boolean teamData;

    public StatData() {
    }

    public StatData(String key, String title, List<Integer> items, boolean teams) {
        this.key = key;
        this.title = title;
        this.items = items;
        this.players = items;
        this.teams = teams;
    }

    /**
     * The key of this stat's values in StatItem.getText() and getSubText().
     */
    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public List<Integer> getItems() {
        return items;
    }

    /**
     * The ids of the players in this ranking.
     */
    public List<Integer> getPlayers() {
        return players;
    }

    public boolean isTeams() {
        return teams;
    }

    public boolean isTeamData() {
        return teamData;
    }
}
