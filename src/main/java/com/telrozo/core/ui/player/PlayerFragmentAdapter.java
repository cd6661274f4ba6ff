/*
 * Flattens the figures groups of both profiles into one list of pages and titles, built once in
 * the constructor. Each page is a PlayerStatsGroupFragment holding only a live flag and an index,
 * which reads its group from the hosting screen when its view is made.
 */
package com.telrozo.core.ui.player;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import com.telrozo.core.data.PlayerProfile;
import com.telrozo.core.data.PlayerProfileLive;
import com.telrozo.core.data.types.PlayerProfileDataOld;

import java.util.ArrayList;
import java.util.List;

/**
 * The player profile's pages: one a figures group, the match's groups (live profile) first, then
 * the stored profile's. Either profile may be null.
 */
public class PlayerFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<String> titles = new ArrayList<>();
    private final List<Fragment> pages = new ArrayList<>();

    public PlayerFragmentAdapter(FragmentManager fm, PlayerProfile playerProfile, PlayerProfileLive playerProfileLive) {
        super(fm);
        // Live groups come first: with 2 live and 3 stored groups, positions 0-1 are live indexes
        // 0-1 and positions 2-4 are stored indexes 0-2.
        addPages(playerProfileLive != null ? playerProfileLive.getPlayerProfileData() : null, true);
        addPages(playerProfile != null ? playerProfile.getPlayerProfileData() : null, false);
    }

    private void addPages(PlayerProfileDataOld data, boolean live) {
        // A null profile, null data or null group list adds no pages.
        if (data == null || data.getStatsGroups() == null) return;
        for (int i = 0; i < data.getStatsGroups().size(); i++) {
            titles.add(data.getStatsGroups().get(i).getTitle());
            pages.add(PlayerStatsGroupFragment.newInstance(live, i));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
