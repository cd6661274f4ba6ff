package com.telrozo.core.ui.player;

import com.telrozo.core.data.Player;

/**
 * A screen that can look its players up by id, for the fragments it hosts.
 */
public interface PlayerContainer {

    Player getPlayerBytId(String id);
}
