/*
 * Hosts a FixtureListFragment for one team, which arrives as the Parcelable "team" extra together
 * with a serializable competition list. It titles and colours the action bar from that team and
 * logs the screen on first creation only. It also loads an interstitial ad in onCreate so that
 * onBackPressed can show it as the user leaves.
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
import com.telrozo.core.ui.ads.interstitial.InterstitialAdsManager;
import com.telrozo.core.ui.fixture.FixtureListFragment;
import com.telrozo.core.util.UIUtils;

import java.util.List;

public class TeamFixtureActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no window background, only the layout's own backgrounds are drawn.
        getWindow().setBackgroundDrawable(null);

        setContentView(R.layout.activity_myteam_fixture);
        setupActionBarToolbar();

        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Team Profile/Fixture");
            SMApplicationCore.getInstance().trackFBScreen(this, "Team Profile/Fixture");
            AnalyticsBuilder.trackFBScreenViewEvent("Team Profile/Fixture");
        }

        // The extra must be present: a missing team throws NullPointerException at getName below.
        Team team = getIntent().getParcelableExtra("team");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(team.getName() + " Fixture");
        setupActionBarColor(team.getTeamBaseColor());

        // The raw List cast passes whatever the intent holds, or null if "competition_list" is
        // absent.
        FixtureListFragment fragment = FixtureListFragment.newInstance(team.getId(), (List) getIntent().getSerializableExtra("competition_list"));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace rather than add: on recreation it swaps any restored fragment for this new
        // instance, so two lists never stack in the container.
        transaction.replace(R.id.fixture_container, fragment);
        transaction.commit();

        // Loading on entry gives the ad time to be ready by the time onBackPressed asks for it.
        InterstitialAdsManager.getInstance().loadAd(this);
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before super finishes the activity.
        InterstitialAdsManager.getInstance().showAd(this);
        super.onBackPressed();
    }

    /**
     * A null colour keeps the default bar background. If getTeamBaseColor throws on the string,
     * the bar falls back to "#000000".
     */
    private void setupActionBarColor(String actionColor) {
        if (actionColor != null) {
            try {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor(actionColor)));
            } catch (Exception e) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor("#000000")));
            }
        }
    }

    @Override
    protected void setupStatusBarColor() {
        Team team = getIntent().getParcelableExtra("team");
        // With no team extra, the status bar is simply left unchanged.
        if (team != null)
            UIUtils.setStatusBarColor(this, team.getTeamBaseColor());
    }
}
