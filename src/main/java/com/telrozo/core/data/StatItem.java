package com.telrozo.core.data;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One player's (or team's) stat values, keyed by stat key: the value and the value under it
 * (e.g. the average).
 */
@JsonObject
public class StatItem implements Serializable {

    @JsonField
    Integer id;

    @JsonField
    int teamId;

    @JsonField
    HashMap<String, String> text;

    @JsonField
    HashMap<String, String> subText;

    /**
     * The player id, or the team id for team stats.
     */
    public Integer getId() {
        return id;
    }

    public int getTeamId() {
        return teamId;
    }

    public HashMap<String, String> getText() {
        return text;
    }

    public HashMap<String, String> getSubText() {
        return subText;
    }
}
