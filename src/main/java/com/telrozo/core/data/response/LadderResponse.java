/*
 * Parses the ladder feed's top-level "ladders" array with the inherited version; a feed without
 * that key leaves getLadders() returning null.
 */
package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.Ladder;

import java.util.List;

/**
 * The ladder feed: one ladder per competition.
 */
@JsonObject
public class LadderResponse extends BaseResponse {

    @JsonField
    List<Ladder> ladders;

    public List<Ladder> getLadders() {
        return ladders;
    }
}
