package com.telrozo.core.ui.player;

import com.telrozo.core.data.PlayerProfile;
import com.telrozo.core.data.PlayerProfileLive;

/**
 * A screen showing a player's profile, for the pages it hosts: the player, the stored profile and
 * the profile of one match (either may be null while it loads or when there is none).
 */
public interface PlayerProfileContainer<T> {

    PlayerProfile getPlayerProfile();

    PlayerProfileLive getPlayerProfileLive();

    T getPlayer();
}
