package com.telrozo.core.ui.match;

import android.os.Bundle;

import androidx.viewpager.widget.PagerAdapter;

import com.telrozo.core.data.Match;

/**
 * The views of a match screen, laid out for a phone or a tablet. BaseMatchActivity and
 * MatchLiveActivity hand each setup step to it.
 */
public interface MatchPresenter {

    /** Sets the screen's content view; called before any other step. */
    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void setupActionBarToolbar();

    void setupHeader();

    void setupLiveMacthHeader();

    void setupTitle();

    void setTitle(String title);

    void setupMatchData();

    void setupLiveMatchData();

    void setupViewPager(PagerAdapter adapter);

    void updateMatch(Match match);

    void setupMatchLiveEmptyView();
}
