/*
 * Fills the match screen's views for the phone and tablet presenters from the host activity's
 * match and teams. onCreate must run first, because it sets the layout and looks up every view the
 * other methods write to. The spinner, empty message, tabs and pager move between three states:
 * pages shown by setupViewPager, loading cleared by updateMatch, and empty from
 * setupMatchLiveEmptyView.
 */
package com.telrozo.core.ui.match;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Team;
import com.telrozo.core.image.TeamImageManager2;

/**
 * The match screen's views shared by the phone and tablet presenters: a header with both teams,
 * the score and the clock, the tabs over the pager, a loading spinner and an empty message.
 */
abstract class BaseMatchPresenterImpl implements MatchPresenter {

    /**
     * The host owns the layout, action bar and match data; every view lookup and data getter goes
     * through it.
     */
    protected final BaseMatchActivity activity;

    protected TextView txtHomeTeam;
    protected TextView txtAwayTeam;
    protected ImageView imgHomeTeam;
    protected ImageView imgAwayTeam;
    protected TextView txtHomeScore;
    protected TextView txtAwayScore;
    protected TextView txtClock;
    protected TextView txtEvent;
    protected TabLayout tabs;
    protected ViewPager pager;
    protected View progressView;
    protected View emptyView;

    BaseMatchPresenterImpl(BaseMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // All the views below come from this one layout, so both presenters share the same view
        // ids.
        activity.setContentView(R.layout.activity_match_live);
        txtHomeTeam = activity.findViewById(R.id.txt_home_team);
        txtAwayTeam = activity.findViewById(R.id.txt_away_team);
        imgHomeTeam = activity.findViewById(R.id.img_home_team);
        imgAwayTeam = activity.findViewById(R.id.img_away_team);
        txtHomeScore = activity.findViewById(R.id.txt_home_score);
        txtAwayScore = activity.findViewById(R.id.txt_away_score);
        txtClock = activity.findViewById(R.id.txt_match_clock);
        txtEvent = activity.findViewById(R.id.txt_match_event);
        tabs = activity.findViewById(R.id.tabs);
        pager = activity.findViewById(R.id.pager);
        progressView = activity.findViewById(R.id.loading);
        emptyView = activity.findViewById(R.id.match_empty);
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setupActionBarToolbar() {
        // The toolbar keeps the theme's colours; the title is set by setupTitle.
    }

    @Override
    public void setupHeader() {
        // Either team may be null, and a missing name is left unset. The badges, though, are
        // loaded from the match's own team fields, so getMatch must not return null.
        Team home = activity.getTeamHome();
        Team away = activity.getTeamAway();
        if (home != null) txtHomeTeam.setText(home.getTwoLineNameInOneLine());
        if (away != null) txtAwayTeam.setText(away.getTwoLineNameInOneLine());

        Match match = activity.getMatch();
        TeamImageManager2.getInstance().loadSmall(imgHomeTeam, match.getH());
        TeamImageManager2.getInstance().loadSmall(imgAwayTeam, match.getA());
    }

    @Override
    public void setupLiveMacthHeader() {
        txtClock.setVisibility(View.VISIBLE);
    }

    @Override
    public void setupTitle() {
        Team home = activity.getTeamHome();
        Team away = activity.getTeamAway();
        // The title is set only when both teams are known, e.g. "ABC v XYZ" from their
        // abbreviations.
        if (home != null && away != null) {
            setTitle(home.getAbbreviation() + " v " + away.getAbbreviation());
        }
    }

    @Override
    public void setTitle(String title) {
        // Needs the activity to have a support action bar; without one this call throws.
        activity.getSupportActionBar().setTitle(title);
    }

    @Override
    public void setupMatchData() {
        Match match = activity.getMatch();
        // A missing score or clock shows as empty text rather than "null".
        txtHomeScore.setText(match.getHs() != null ? match.getHs() : "");
        txtAwayScore.setText(match.getAs() != null ? match.getAs() : "");
    }

    @Override
    public void setupLiveMatchData() {
        String clock = activity.getMatch().getCs();
        txtClock.setText(clock != null ? clock : "");
    }

    @Override
    public void setupViewPager(PagerAdapter adapter) {
        // The pages follow later updates themselves (MatchLiveLoadedEvent), so the first adapter
        // stays and its pages are kept.
        if (pager.getAdapter() == null) {
            pager.setAdapter(adapter);
            // The limit equals the page count, so all pages stay alive; with two pages the limit
            // is 2.
            pager.setOffscreenPageLimit(adapter.getCount());
            tabs.setupWithViewPager(pager);
        }
        // These visibility changes run on every call, including when the adapter was already set.
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        tabs.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateMatch(Match match) {
        // Only clears the spinner and the empty message; the scores and clock are written by the
        // setup methods.
        progressView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void setupMatchLiveEmptyView() {
        progressView.setVisibility(View.GONE);
        // The tabs and pager are hidden so that the empty message stands alone; setupViewPager
        // shows them again.
        tabs.setVisibility(View.GONE);
        pager.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }
}
