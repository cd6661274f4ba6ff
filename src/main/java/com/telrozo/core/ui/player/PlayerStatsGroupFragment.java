/*
 * Builds one profile page from the hosting activity. getGroup picks the figures group using the
 * "live" and "index" arguments set by newInstance, and onCreateView inflates one row per figure
 * into the stats container. When the host is also a TeamColorContainer, the team found by its id
 * supplies the value background, and the text colour comes from the host or, failing that, from
 * the team. Only the flag and index live in the arguments; the figures themselves are read from
 * the host each time the view is made.
 */
package com.telrozo.core.ui.player;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.PlayerProfile;
import com.telrozo.core.data.PlayerProfileLive;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.types.PlayerProfileDataOld;
import com.telrozo.core.ui.BaseFragment;

/**
 * A page of the player profile: one figures group, a row a figure, its value in the team's
 * colours. The group is read from the hosting PlayerProfileContainer: the match profile's when
 * "live" is set, else the stored profile's, at "index".
 */
public class PlayerStatsGroupFragment extends BaseFragment {

    public static PlayerStatsGroupFragment newInstance(boolean live, int index) {
        PlayerStatsGroupFragment fragment = new PlayerStatsGroupFragment();
        Bundle args = new Bundle();
        args.putBoolean("live", live);
        args.putInt("index", index);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_stats_group, container, false);
        ViewGroup rows = view.findViewById(R.id.stats_container);

        PlayerProfileDataOld.StatsGroup group = getGroup();
        // With no group, for example when the host has not loaded that profile, the page shows the
        // bare layout.
        if (group == null || group.getStats() == null) return view;

        String teamColor = null;
        String textColor = null;
        if (getActivity() instanceof TeamColorContainer) {
            Team team = SMApplicationCore.getInstance().getTeamById(((TeamColorContainer) getActivity()).getTeamId());
            teamColor = team != null ? team.getTeamIconColor() : null;
            textColor = ((TeamColorContainer) getActivity()).getJumperTextColor();
            // The host's jumper text colour wins; the team's is used only when the host returns
            // null.
            if (textColor == null && team != null) textColor = team.getJumperTextColor();
        }

        for (PlayerProfileDataOld.Stat stat : group.getStats()) {
            View row = inflater.inflate(R.layout.item_player_stat, rows, false);
            ((TextView) row.findViewById(R.id.txt_stat_title)).setText(stat.getTitle());
            TextView value = row.findViewById(R.id.txt_stat_value);
            value.setText(stat.getValue());
            // A null or empty colour keeps the layout's own; a given one goes through
            // Color.parseColor, so it must be a form that accepts, such as "#RRGGBB".
            if (!TextUtils.isEmpty(teamColor)) value.setBackgroundColor(Color.parseColor(teamColor));
            if (!TextUtils.isEmpty(textColor)) value.setTextColor(Color.parseColor(textColor));
            rows.addView(row);
        }
        return view;
    }

    private PlayerProfileDataOld.StatsGroup getGroup() {
        if (!(getActivity() instanceof PlayerProfileContainer)) return null;
        PlayerProfileContainer<?> container = (PlayerProfileContainer<?>) getActivity();
        PlayerProfileDataOld data;
        if (getArguments().getBoolean("live")) {
            PlayerProfileLive live = container.getPlayerProfileLive();
            data = live != null ? live.getPlayerProfileData() : null;
        } else {
            PlayerProfile profile = container.getPlayerProfile();
            data = profile != null ? profile.getPlayerProfileData() : null;
        }
        int index = getArguments().getInt("index");
        // An index past the end gives null instead of an exception, for example index 3 when 3
        // groups are loaded.
        if (data == null || data.getStatsGroups() == null || index >= data.getStatsGroups().size()) return null;
        return data.getStatsGroups().get(index);
    }
}
