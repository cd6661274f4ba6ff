package com.telrozo.core.ui.team;

import android.content.Context;

import com.telrozo.core.service.NewsSyncService;

/**
 * A team's tweets: the tweet cards of the team's news feed, stored as type 5 rows with its team id.
 */
public class TeamTwitterFragment extends TeamArticlesFragment {

    public static TeamTwitterFragment newInstance(Context context, String teamId) {
        return withTeam(new TeamTwitterFragment(), teamId);
    }

    @Override
    protected int getNewsType() {
        return NewsSyncService.TYPE_TEAM_TWEETS;
    }
}
