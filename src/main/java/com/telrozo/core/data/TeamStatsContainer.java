package com.telrozo.core.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

/**
 * A team's stat rankings with the values of each ranked player (or of the team).
 */
@JsonObject
public class TeamStatsContainer {

    @JsonField
    boolean team;

    @JsonField
    List<StatData> statData;

    @JsonField
    List<StatItem> playerStats;

    /**
     * True when the rankings are of teams rather than players.
     */
    public boolean isTeam() {
        return team;
    }

    public List<StatData> getStatData() {
        return statData;
    }

    public List<StatItem> getPlayerStats() {
        return playerStats;
    }
}
