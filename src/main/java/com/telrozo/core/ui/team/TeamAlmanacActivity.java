/*
 * Shows a team's almanac as one swipeable tab per year. onCreate reads the team id, colour and
 * nickname from the intent and starts a CursorLoader that queries the almanac row for that team.
 * On a fresh launch only, it also logs the screen and starts AlmanacSyncService. When the loader
 * delivers a row, its json column is parsed into an Almanac and the pager gets one page per year.
 * With no row, the spinner is hidden and an empty message is shown instead.
 */
package com.telrozo.core.ui.team;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.legacy.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Almanac;
import com.telrozo.core.feed.parser.Parser;
import com.telrozo.core.service.AlmanacSyncService;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.UIUtils;

import java.util.List;

public class TeamAlmanacActivity extends BaseActivity {
    @BindView(R.id.tabs) TabLayout tabs;
    @BindView(R.id.pager) ViewPager pager;
    @BindView(R.id.loading) LinearLayout progressView;
    @BindView(R.id.empty_message) TextView emptyMessage;

    /**
     * The loader's query reads teamId and every page fragment reads teamColor, so both are set
     * before initLoader runs.
     */
    String teamId;
    String teamColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_almanac);
        ButterKnife.bind(this);

        teamId = getIntent().getStringExtra("team_id");
        teamColor = getIntent().getStringExtra("team_color");
        String teamName = getIntent().getStringExtra("team_nick_name");

        // initLoader reattaches to a loader that already exists under id 20 after recreation.
        // Otherwise it calls onCreateLoader, which reads teamId.
        getLoaderManager().initLoader(20, null, new AlmanacCursorLoaderCallback());

        // A recreated activity has a non-null savedInstanceState, so the screen is not counted
        // twice and the sync service is not restarted; the loader still delivers whatever row is
        // stored.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Team Profile/Almanac");
            SMApplicationCore.getInstance().trackFBScreen(this, "Team Profile/Almanac");
            AnalyticsBuilder.trackFBScreenViewEvent("Team Profile/Almanac");

            startSyncService(teamId);
        }

        setupActionBar(teamName);
    }

    private void setupActionBar(String teamName) {
        setupActionBarToolbar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.team_almanac, teamName));

        tabs.setVisibility(View.VISIBLE);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs and the action bar get the same colour, which getTeamBaseColor converts from
        // the intent's colour string.
        tabs.setBackgroundColor(getTeamBaseColor(teamColor));

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor(teamColor)));
    }

    /**
     * Runs from onLoadFinished whenever the cursor has a row. It installs a fresh adapter each
     * time, so a later delivery rebuilds all tabs from the newly parsed years.
     */
    private void setupViewPager(Almanac almanac) {
        progressView.setVisibility(View.GONE);
        pager.setAdapter(new AlmanacPagerAdapter(getFragmentManager(), almanac.getYearsList()));

        // Tab labels come from getPageTitle, so each tab shows its year's title in list order.
        tabs.setupWithViewPager(pager);
    }

    public void startSyncService(String teamId) {
        // Stays visible until onLoadFinished hides it, either through setupViewPager or through
        // the empty branch.
        progressView.setVisibility(View.VISIBLE);

        Intent intent = new Intent(this, AlmanacSyncService.class);
        intent.putExtra("team_id", teamId);
        startService(intent);
    }

    /**
     * Position n maps to yearsList.get(n). FragmentStatePagerAdapter keeps only the saved state of
     * pages that are off screen, not the fragments themselves.
     */
    class AlmanacPagerAdapter extends FragmentStatePagerAdapter {
        private List<Almanac.Year> yearsList;

        public AlmanacPagerAdapter(FragmentManager fm, List<Almanac.Year> yearsList) {
            super(fm);
            this.yearsList = yearsList;
        }

        @Override
        public Fragment getItem(int position) {
            return TeamAlmanacFragment.newInstance(yearsList.get(position).getTableItems(), teamColor);
        }

        @Override
        public int getCount() {
            return yearsList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return yearsList.get(position).getTitle();
        }
    }

    class AlmanacCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Selects almanac rows whose teamId column equals this team's id. String.valueOf turns
            // a null teamId into the text "null" instead of passing a null argument.
            return new CursorLoader(TeamAlmanacActivity.this, Almanac.Db.CONTENT_URI, null, "teamId=?", new String[]{String.valueOf(teamId)}, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndex("json"));
                emptyMessage.setVisibility(View.GONE);
                setupViewPager(Parser.parseAlmanac(json));
            } else {
                // No row for this team: hide the spinner and show the empty message, leaving the
                // pager without an adapter.
                progressView.setVisibility(View.GONE);
                emptyMessage.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    }

    @Override
    protected void setupStatusBarColor() {
        // Reads the colour straight from the intent, so it does not depend on the teamColor field
        // having been set in onCreate.
        UIUtils.setStatusBarColor(this, getIntent().getStringExtra("team_color"));
    }
}
