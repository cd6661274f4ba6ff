/*
 * Shows a team's logo and name, with six buttons that each open one of the team's screens. The
 * Team parcel under "team" is read once in onCreate into the team field, which onCreateView and
 * onClick then rely on. The first creation starts MyTeamSyncService for the team, and a recreation
 * from saved state does not. On a click, the stats and fixture buttons read the stored myteam JSON
 * and the competition ids from the content provider on the calling thread and pass them on as
 * extras.
 */
package com.telrozo.core.ui.team;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.getbase.android.db.provider.ProviderAction;
import com.telrozo.core.R;
import com.telrozo.core.data.Competition;
import com.telrozo.core.data.MyTeam;
import com.telrozo.core.data.Team;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.service.MyTeamSyncService;
import com.telrozo.core.ui.BaseFragment;

import java.util.ArrayList;

/**
 * A team's page: its logo and name, and the team's screens: players, fixture, news, tweets,
 * stats and almanac. The team's stats feed (MyTeamSyncService) is synced when the page opens.
 */
public class TeamFragment extends BaseFragment implements View.OnClickListener {

    /**
     * This is null when the arguments hold no team. In that case onCreateView binds nothing and
     * registers no click listener, so onClick never sees a null team.
     */
    protected Team team;

    public static TeamFragment newInstance(Team team) {
        return withTeam(new TeamFragment(), team);
    }

    protected static <T extends TeamFragment> T withTeam(T fragment, Team team) {
        Bundle args = new Bundle();
        args.putParcelable("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        team = getArguments().getParcelable("team");
        // A null savedInstanceState means the fragment is new, so rotating or restoring the page
        // does not start another sync.
        if (team != null && savedInstanceState == null) {
            Intent intent = new Intent(getActivity(), MyTeamSyncService.class);
            intent.putExtra("team_id", team.getId());
            getActivity().startService(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team, container, false);
        if (team == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.team_name)).setText(team.getName());
        // The team id is a string but the logo loader takes an int, so a non-numeric id throws
        // NumberFormatException here.
        TeamImageManager2.getInstance().loadLarge((ImageView) view.findViewById(R.id.team_logo), Integer.parseInt(team.getId()));
        // All six buttons share onClick. Its final else branch opens the almanac for any id not
        // matched earlier, so only these ids may be registered.
        for (int id : new int[]{R.id.team_players_button, R.id.team_fixture_button, R.id.team_news_button,
                R.id.team_tweets_button, R.id.team_stats_button, R.id.team_almanac_button}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        if (id == R.id.team_players_button) {
            intent = new Intent(getActivity(), TeamPlayersListActivity.class);
            intent.putExtra("team", team);
        } else if (id == R.id.team_fixture_button) {
            intent = new Intent(getActivity(), TeamFixtureActivity.class);
            intent.putExtra("team", team);
            intent.putExtra("competition_list", getCompetitionIds());
        } else if (id == R.id.team_news_button || id == R.id.team_tweets_button) {
            intent = new Intent(getActivity(), TeamNewsActivity.class);
            intent.putExtra("team", team);
            // News and tweets share one screen and differ only by news_type: 1 for the news
            // button, 2 for the tweets button.
            intent.putExtra("news_type", id == R.id.team_news_button ? 1 : 2);
        } else if (id == R.id.team_stats_button) {
            intent = new Intent(getActivity(), TeamStatsActivity.class);
            intent.putExtra("team", team);
            // This is null until MyTeamSyncService has stored the feed, so a quick tap after the
            // page opens passes no JSON on to the stats screen.
            intent.putExtra("my_team_json", getMyTeamJson());
            intent.putExtra("team_color", team.getTeamBaseColor());
            intent.putExtra("team_nick_name", getNickName());
        } else {
            intent = new Intent(getActivity(), TeamAlmanacActivity.class);
            intent.putExtra("team_id", team.getId());
            intent.putExtra("team_color", team.getTeamBaseColor());
            intent.putExtra("team_nick_name", getNickName());
        }
        startActivity(intent);
    }

    /** The second line of the two-line name ("Place\nNick"), else the name. */
    private String getNickName() {
        String twoLineName = team.getTwoLineName();
        // For "Place\nNick", indexOf gives 5 and substring(6) gives "Nick". A null two-line name,
        // or one without a break, falls back to getName().
        int lineBreak = twoLineName == null ? -1 : twoLineName.indexOf('\n');
        return lineBreak < 0 ? team.getName() : twoLineName.substring(lineBreak + 1);
    }

    /** The stored myteam feed of this team, null before it has been synced. */
    private String getMyTeamJson() {
        // try-with-resources closes the cursor on every path. If several rows match the team id,
        // only the first is read.
        try (Cursor cursor = ProviderAction.query(MyTeam.Db.CONTENT_URI).where("teamId=?", team.getId()).perform(getActivity().getContentResolver())) {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MyTeam.Db.JSON)) : null;
        }
    }

    /** The ids of the stored competitions, whose matches the fixture lists. */
    private ArrayList<String> getCompetitionIds() {
        ArrayList<String> ids = new ArrayList<>();
        // There is no where clause, so this takes every stored competition in the provider's
        // order. It yields an empty list when none are stored.
        try (Cursor cursor = ProviderAction.query(Competition.Db.CONTENT_URI).perform(getActivity().getContentResolver())) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow(Competition.Db.ID)));
            }
        }
        return ids;
    }
}
