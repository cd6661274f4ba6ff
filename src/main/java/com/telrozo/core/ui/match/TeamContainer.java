package com.telrozo.core.ui.match;

import com.telrozo.core.data.Team;

/**
 * A screen that holds the two teams of its match; either may be null when the team is not stored.
 */
public interface TeamContainer {

    Team getTeamHome();

    Team getTeamAway();
}
