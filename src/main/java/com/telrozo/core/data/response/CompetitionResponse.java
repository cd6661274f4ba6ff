/*
 * Parses the competition feed's top-level "competitions" array beside the version from
 * BaseResponse; LoganSquare fills the package-private field by matching its name.
 */
package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.Competition;

import java.util.List;

/**
 * The competition feed: the competitions, each with its rounds.
 */
@JsonObject
public class CompetitionResponse extends BaseResponse {

    @JsonField
    List<Competition> competitions;

    public List<Competition> getCompetitions() {
        return competitions;
    }
}
