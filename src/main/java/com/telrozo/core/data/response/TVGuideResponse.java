package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.TVGuide;

import java.util.List;

/**
 * The TV guide feed: the broadcasts of the coming matches.
 */
@JsonObject
public class TVGuideResponse extends BaseResponse {

    @JsonField
    List<TVGuide> guide;

    public List<TVGuide> getGuide() {
        return guide;
    }
}
