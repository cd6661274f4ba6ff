package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A feed response: every feed carries its version at the top level.
 */
@JsonObject
public abstract class BaseResponse {

    @JsonField
    long version;

    public long getVersion() {
        return version;
    }
}
