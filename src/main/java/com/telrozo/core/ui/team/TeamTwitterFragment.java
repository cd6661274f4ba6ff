package com.telrozo.core.ui.team;

import android.content.Context;

/**
 * A team's tweets: the team's news feed stored as type 3 rows with its team id.
 */
public class TeamTwitterFragment extends TeamArticlesFragment {

    public static TeamTwitterFragment newInstance(Context context, String teamId) {
        return withTeam(new TeamTwitterFragment(), teamId);
    }

    @Override
    protected int getNewsType() {
        return 3;
    }
}
