/*
 * Parses a team stats JSON string from the intent into a TeamStatsContainer and shows its data in
 * tabs through PlayerStatsPagerAdapter. When the container is not a team, a search box filters the
 * players. Each text change is stored in query and posted on EventBus as a PlayerStatsFilterEvent
 * holding the ASCII-flattened text. Selecting another page posts the stored filter again, and
 * closing the search posts an empty one. The filter travels only as EventBus posts; this class
 * holds no reference to the pages.
 */
package com.telrozo.core.ui.team;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.TeamStatsContainer;
import com.telrozo.core.event.PlayerStatsFilterEvent;
import com.telrozo.core.feed.parser.Parser;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class TeamPlayerStatsActivity extends BaseActivity {

    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.pager)
    ViewPager pager;

    private TeamStatsContainer teamStatsContainer;
    private boolean isTablet;

    private SearchView searchView;
    /**
     * The last search text typed. It lets a newly selected page receive the same filter and lets a
     * reopened search box be refilled.
     */
    private String query;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_player_stats);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Team Profile/Stats/Stats Browser");
        }

        String teamColor = getIntent().getStringExtra("team_color");

        String teamStatsJson = getIntent().getStringExtra("my_team_json");
        isTablet = getResources().getBoolean(R.bool.tablet);

        // The result may be null; setupViewPager and onCreateOptionsMenu both check for that
        // before using it.
        teamStatsContainer = Parser.parseMyTeamStats(teamStatsJson);

        setupActionBar(teamColor);
        setupViewPager();
    }

    private void setupActionBar(String teamColor) {
        setupActionBarToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.player_stats);

        tabs.setVisibility(View.VISIBLE);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Color.parseColor throws on a null or malformed string, so a "team_color" extra is
        // required here.
        tabs.setBackgroundColor(Color.parseColor(teamColor));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(teamColor)));
    }

    private void setupViewPager() {
        // When parsing failed, no pager or tabs are set up.
        if (teamStatsContainer == null || pager == null || tabs == null) {
            return;
        }

        // The adapter is installed only once. An offscreen limit of 3 keeps up to three pages on
        // each side of the current one alive.
        if (pager.getAdapter() == null) {
            pager.setOffscreenPageLimit(3);
            pager.setAdapter(new PlayerStatsPagerAdapter(getSupportFragmentManager(), teamStatsContainer.getStatData(), teamStatsContainer.getPlayerStats(), isTablet, "team stats"));
        }

        tabs.setupWithViewPager(pager);
        // setupViewPager runs once from onCreate, so this listener is registered only once.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // re-apply the current search filter on the newly selected page
                if (!TextUtils.isEmpty(query)) {
                    // Uses the same flattening as onQueryTextChange, so every page receives the
                    // filter in the same form.
                    EventBus.getDefault().post(new PlayerStatsFilterEvent(Utils.flattenToASCII(query)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no data, or a team container, no search menu is inflated and searchView stays null.
        if (teamStatsContainer == null || teamStatsContainer.isTeam()) {
            return super.onCreateOptionsMenu(menu);
        }
        getMenuInflater().inflate(R.menu.fragment_favorites_search, menu);

        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        searchView.setOnQueryTextListener(new TextChangeListener());

        // Posting "" clears the filter on the pages. query keeps its last value, so
        // startSearchProcess can refill the box with it.
        searchView.setOnCloseListener(() -> {
            EventBus.getDefault().post(new PlayerStatsFilterEvent(""));
            // Returning false lets SearchView carry out its default close behaviour.
            return false;
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This item exists only when the search menu was inflated, and that is also when
        // searchView is assigned.
        if (R.id.action_search == item.getItemId()) {
            startSearchProcess();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void startSearchProcess() {
        searchView.requestFocus();
        // setIconified(false) expands the box. The previous text is restored with submit set to
        // false, so it is not submitted as a query.
        searchView.setIconified(false);
        if (!TextUtils.isEmpty(query)) {
            searchView.setQuery(query, false);
        }
    }

    private class TextChangeListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String queryString) {
            // Returning false leaves submission to SearchView's default; filtering already happens
            // on every change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String queryString) {
            query = queryString;
            // Runs on every edit, clearing included. The raw text is kept in query and the
            // flattened form is posted, so an empty box posts an empty filter.
            EventBus.getDefault().post(new PlayerStatsFilterEvent(Utils.flattenToASCII(queryString)));
            return false;
        }

    }

    @Override
    protected void setupStatusBarColor() {
        // Reads the colour directly from the intent, as setupActionBar does.
        UIUtils.setStatusBarColor(this, getIntent().getStringExtra("team_color"));
    }
}
