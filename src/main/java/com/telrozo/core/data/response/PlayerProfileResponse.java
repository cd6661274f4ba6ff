package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.types.PlayerProfileDataOld;

/**
 * The player-profile and player-profile-live feeds: the player's profile data (for one match in
 * the live feed).
 */
@JsonObject
public class PlayerProfileResponse extends BaseResponse {

    @JsonField
    PlayerProfileDataOld profile;

    public PlayerProfileDataOld getProfile() {
        return profile;
    }
}
