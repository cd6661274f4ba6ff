/*
 * Shows either a team's articles or its tweets in a single fragment container, chosen by the
 * integer "news_type" extra (1 or absent means news). The team comes from the Parcelable "team"
 * extra. The title, the fragment and the analytics screen names all follow that same newsType
 * choice.
 */
package com.telrozo.core.ui.team;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Team;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.ui.news.NewsFragment;
import com.telrozo.core.util.UIUtils;

public class TeamNewsActivity extends BaseActivity {
    private Team team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_team_news);
        setupActionBarToolbar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extra is required: a missing team throws NullPointerException at getTeamBaseColor on
        // the next line.
        team = getIntent().getParcelableExtra("team");

        setupActionBarColor(team.getTeamBaseColor());
        // 1 = news, anything else = tweets
        int newsType = getIntent().getIntExtra("news_type", 1);

        // For example, a team named "Rovers" with newsType 2 gets the title "Rovers Tweets".
        setTitle(team.getName() + (newsType == 1 ? " News" : " Tweets"));

        NewsFragment fragment;
        // Both factories return NewsFragment subtypes, so the transaction below treats them the
        // same.
        if (newsType == 1) {
            fragment = TeamArticlesFragment.newInstance(this, team.getId());
        } else {
            fragment = TeamTwitterFragment.newInstance(this, team.getId());
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace keeps exactly one fragment in the container, even when a restored one is already
        // there after recreation.
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();

        // The names differ by call: trackScreen and trackFBScreen receive "Team News" or "Team
        // Tweets", while the event receives "Team Profile/News" or "Team Profile/Tweets".
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Team " + (newsType == 1 ? "News" : "Tweets"));
            SMApplicationCore.getInstance().trackFBScreen(this, "Team " + (newsType == 1 ? "News" : "Tweets"));
            AnalyticsBuilder.trackFBScreenViewEvent("Team Profile/" + (newsType == 1 ? "News" : "Tweets"));
        }
    }

    private void setupActionBarColor(String actionColor) {
        if (actionColor != null) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor(actionColor)));
        }
    }

    @Override
    protected void setupStatusBarColor() {
        // Re-reads the intent rather than the team field and does nothing when the extra is
        // missing.
        Team team = getIntent().getParcelableExtra("team");
        if (team != null) {
            UIUtils.setStatusBarColor(this, team.getTeamBaseColor());
        }
    }
}
