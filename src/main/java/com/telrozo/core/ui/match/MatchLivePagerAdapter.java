package com.telrozo.core.ui.match;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.res.Resources;

import androidx.legacy.app.FragmentPagerAdapter;

import com.telrozo.core.R;
import com.telrozo.core.util.UIUtils;

/**
 * The live match pages: the action drives (commentary) and the line-ups field. The line-ups page
 * is MatchLineUpsFieldFragment2, the current form of the field (MatchLineUpsFieldFragment is the
 * older one). On a tablet both pages show side by side.
 */
public class MatchLivePagerAdapter extends FragmentPagerAdapter {

    private final Resources resources;

    public MatchLivePagerAdapter(FragmentManager fm, Resources resources) {
        super(fm);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new MatchActionDrivesFragment();
        }
        return MatchLineUpsFieldFragment2.newInstance(MatchLineUpsFieldFragment2.LIVE, UIUtils.POSITION_LAST);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return resources.getString(position == 0 ? R.string.match_title_commentary : R.string.match_title_lineups);
    }

    @Override
    public float getPageWidth(int position) {
        return resources.getBoolean(R.bool.tablet) ? 0.5f : 1f;
    }
}
