package com.telrozo.core.ui.video;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.telrozo.core.data.NewsItem;

import java.util.List;

/**
 * One BrightcoveVideoFragment per video. FragmentPagerAdapter tags each page
 * "android:switcher:<pager id>:<position>", by which the video screen finds a page.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {

    private final List<NewsItem> items;
    private final int startPosition;

    /** startPosition: the page the screen opens on, whose video is set up without a page change. */
    public VideoPagerAdapter(FragmentManager fm, List<NewsItem> items, int startPosition) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.items = items;
        this.startPosition = startPosition;
    }

    @Override
    public Fragment getItem(int position) {
        return BrightcoveVideoFragment.newInstance(items.get(position), position, position == startPosition);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
