package com.telrozo.core.ui.team;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.telrozo.core.data.StatData;
import com.telrozo.core.data.StatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One PlayerStatsFragment page per stat, titled by the stat. Team rankings (isTeams or
 * isTeamData) take their values from the team items when those are given, the others from the
 * player items. Each page gets its index as "stats_index".
 */
public class PlayerStatsPagerAdapter extends FragmentStatePagerAdapter {

    private final List<StatData> statDataList;
    private final List<StatItem> playerItems;
    private final List<StatItem> teamItems;
    private final boolean isTablet;
    private final String fromLocation;

    public PlayerStatsPagerAdapter(FragmentManager fm, List<StatData> statDataList, List<StatItem> statItems, boolean isTablet, String fromLocation) {
        this(fm, statDataList, statItems, null, isTablet, fromLocation);
    }

    public PlayerStatsPagerAdapter(FragmentManager fm, List<StatData> statDataList, List<StatItem> playerItems, List<StatItem> teamItems, boolean isTablet, String fromLocation) {
        super(fm);
        this.statDataList = statDataList == null ? new ArrayList<>() : statDataList;
        this.playerItems = playerItems;
        this.teamItems = teamItems;
        this.isTablet = isTablet;
        this.fromLocation = fromLocation;
    }

    @Override
    public Fragment getItem(int position) {
        StatData statData = statDataList.get(position);
        List<StatItem> items = teamItems != null && (statData.isTeams() || statData.isTeamData()) ? teamItems : playerItems;
        PlayerStatsFragment fragment = PlayerStatsFragment.newInstance(statData, items == null ? null : new ArrayList<>(items), fromLocation);
        fragment.getArguments().putInt("stats_index", position);
        return fragment;
    }

    @Override
    public int getCount() {
        return statDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return statDataList.get(position).getTitle();
    }

    /** Tablets show the stat cards side by side, three to a screen. */
    @Override
    public float getPageWidth(int position) {
        return isTablet ? 1f / 3 : 1f;
    }
}
