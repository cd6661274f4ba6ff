package com.telrozo.core.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;

/**
 * Base of the support fragments that observe LiveData with themselves as the LifecycleOwner.
 */
public class BaseLifecycleFragment extends BaseFragmentV4 {

    /**
     * Ties the host activity's tab layout to the pager, or hides it when there is no pager.
     */
    protected void setupTabLayout(ViewPager viewPager, boolean scrollable, boolean centered) {
        TabLayout tabLayout = getActivity() == null ? null : getActivity().findViewById(R.id.tab_layout);
        if (tabLayout == null) return;

        if (viewPager == null) {
            tabLayout.setVisibility(View.GONE);
            return;
        }

        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setTabMode(scrollable ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(centered ? TabLayout.GRAVITY_CENTER : TabLayout.GRAVITY_FILL);
        tabLayout.setupWithViewPager(viewPager);
    }
}
