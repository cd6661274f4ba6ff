package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.WidgetMatch;

import java.util.List;

/**
 * The scores widget feed: the matches the home-screen widget steps through.
 */
@JsonObject
public class WidgetMatchResponse extends BaseResponse {

    @JsonField
    List<WidgetMatch> matches;

    public List<WidgetMatch> getMatches() {
        return matches;
    }
}
