/*
 * Narrows the general news list to one team. The team id travels in the fragment arguments under
 * "team_id". createNewsQuery filters stored news rows by getNewsType() and that id, and startSync
 * hands the same id to NewsSyncService. Because withTeam is generic, a subclass such as
 * TeamTwitterFragment can override only getNewsType and reuse both the query and the sync.
 */
package com.telrozo.core.ui.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.service.NewsSyncService;
import com.telrozo.core.ui.news.NewsFragment;

/**
 * A team's articles: the news list of the team's own feed, stored as type 2 rows with its team id.
 * Its sync also stores the team's tweets.
 */
public class TeamArticlesFragment extends NewsFragment {

    public static TeamArticlesFragment newInstance(Context context, String teamId) {
        return withTeam(new TeamArticlesFragment(), teamId);
    }

    /**
     * createNewsQuery and startSync both read the id from these arguments, so every instance has
     * to be built through here. Without arguments, getArguments() returns null and both calls
     * fail.
     */
    protected static <T extends TeamArticlesFragment> T withTeam(T fragment, String teamId) {
        Bundle args = new Bundle();
        args.putString("team_id", teamId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getNewsType() {
        return NewsSyncService.TYPE_TEAM_ARTICLES;
    }

    @Override
    protected CursorLoaderBuilder createNewsQuery() {
        // Both selection arguments have to be strings, hence String.valueOf on the type. DESC on
        // the date column puts the newest row first.
        return CursorLoaderBuilder.forUri(NewsItem.Db.CONTENT_URI)
                .where("type=? AND teamId=?", String.valueOf(getNewsType()), getArguments().getString("team_id"))
                .orderBy(NewsItem.Db.DATE_TIME + " DESC");
    }

    @Override
    protected void startSync() {
        // The intent carries only the team id and no news type, so one sync run serves both the
        // article list and the tweet list.
        Intent intent = new Intent(getActivity(), NewsSyncService.class);
        intent.putExtra("team_id", getArguments().getString("team_id"));
        requireActivity().startService(intent);
    }
}
