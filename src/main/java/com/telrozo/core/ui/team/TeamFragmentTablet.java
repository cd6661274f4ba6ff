package com.telrozo.core.ui.team;

import com.telrozo.core.data.Team;

/**
 * The team page on tablets, where TeamActivity shows it under its own toolbar.
 */
public class TeamFragmentTablet extends TeamFragment {

    public static TeamFragmentTablet newInstance(Team team) {
        return withTeam(new TeamFragmentTablet(), team);
    }
}
