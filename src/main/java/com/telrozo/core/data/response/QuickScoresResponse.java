package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Team;

import java.util.List;

/**
 * The quick-scores feed: the competition's matches with their quick scores, and the teams that
 * play them.
 */
@JsonObject
public class QuickScoresResponse extends BaseResponse {

    @JsonField
    List<Match> matches;

    @JsonField
    List<Team> teams;

    public List<Match> getMatches() {
        return matches;
    }

    public List<Team> getTeams() {
        return teams;
    }
}
