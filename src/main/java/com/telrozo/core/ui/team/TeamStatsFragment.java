/*
 * Builds one almanac_item row per stat from the myteam JSON passed in the arguments; nothing is
 * fetched here. Parser turns the JSON into a TeamStatsContainer. Each StatData supplies a row
 * title, and getLeaderText resolves the stat's first id to a team or player name followed by that
 * id's value. The button passes the same raw JSON and colour on to TeamPlayerStatsActivity.
 */
package com.telrozo.core.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.StatData;
import com.telrozo.core.data.StatItem;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.TeamStatsContainer;
import com.telrozo.core.feed.parser.Parser;
import com.telrozo.core.ui.BaseFragment;
import com.telrozo.core.util.Utils;

/**
 * A team's stats: the leader of each stat with the value, and the stats browser
 * (TeamPlayerStatsActivity) for the whole rankings.
 */
public class TeamStatsFragment extends BaseFragment {

    public static TeamStatsFragment newInstance(String myTeamJson, String teamColor, Team team) {
        TeamStatsFragment fragment = new TeamStatsFragment();
        Bundle args = new Bundle();
        args.putString("my_team_json", myTeamJson);
        args.putString("team_color", teamColor);
        args.putParcelable("team", team);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_stats, container, false);
        LinearLayout list = view.findViewById(R.id.team_stats_list);

        TeamStatsContainer stats = Parser.parseMyTeamStats(getArguments().getString("my_team_json"));
        // A null container or stat list leaves the list empty, and the page still shows the
        // button.
        if (stats != null && stats.getStatData() != null) {
            for (StatData statData : stats.getStatData()) {
                // The list is passed as parent so that the row gets its layout params.
                // attachToRoot is false because the row is added explicitly below.
                View row = inflater.inflate(R.layout.almanac_item, list, false);
                ((TextView) row.findViewById(R.id.almanac_item_title)).setText(statData.getTitle());
                ((TextView) row.findViewById(R.id.almanac_item_value)).setText(getLeaderText(stats, statData));
                list.addView(row);
            }
        }

        view.findViewById(R.id.team_player_stats_button).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), TeamPlayerStatsActivity.class);
            intent.putExtra("my_team_json", getArguments().getString("my_team_json"));
            intent.putExtra("team_color", getArguments().getString("team_color"));
            startActivity(intent);
        });
        return view;
    }

    /** "Name value" of the first ranked id; empty when the stat ranks nobody. */
    private String getLeaderText(TeamStatsContainer stats, StatData statData) {
        if (Utils.isEmpty(statData.getItems())) {
            return "";
        }
        // Items hold ids, and the first one counts as the leader. String.valueOf turns it into the
        // string form that both the id lookups and the comparison in the loop expect.
        String id = String.valueOf(statData.getItems().get(0));
        String name;
        // Team-level stats resolve the id to a team and all others to a player. An id unknown to
        // SMApplicationCore gives an empty name.
        if (statData.isTeams() || statData.isTeamData()) {
            Team team = SMApplicationCore.getInstance().getTeamById(id);
            name = team == null ? "" : team.getName();
        } else {
            Player player = SMApplicationCore.getInstance().getPlayerById(id);
            name = player == null ? "" : player.getFullName();
        }
        String value = "";
        if (stats.getPlayerStats() != null) {
            // The loop does not stop at a match, so when several entries share the id, the last
            // one with a text map wins. For id "7" and key "goals", an entry with text {"goals":
            // "14"} gives "14".
            for (StatItem item : stats.getPlayerStats()) {
                if (id.equals(String.valueOf(item.getId())) && item.getText() != null) {
                    value = item.getText().get(statData.getKey());
                }
            }
        }
        // A missing name with value "14" gives " 14". A missing value leaves the name followed by
        // a space.
        return name + " " + (value == null ? "" : value);
    }
}
