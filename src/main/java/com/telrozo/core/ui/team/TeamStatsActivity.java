/*
 * Shows one team's statistics screen by placing a stats fragment, built from the launching
 * intent's extras, into the layout's container. The same "team_color" extra tints both the action
 * bar and the status bar, and "team_nick_name" fills the title. An interstitial ad is requested as
 * soon as the screen is created and is shown when the user presses back.
 */
package com.telrozo.core.ui.team;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.ui.ads.interstitial.InterstitialAdsManager;
import com.telrozo.core.util.UIUtils;

public class TeamStatsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_stats);
        ButterKnife.bind(this);

        // The screen view is tracked and the fragment is added only on first creation; after
        // recreation the fragment manager restores the existing fragment, so skipping this avoids
        // a second copy and a double analytics count.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Team Profile/Stats");
            SMApplicationCore.getInstance().trackFBScreen(this, "Team Profile/Stats");

            AnalyticsBuilder.trackFBScreenViewEvent("Team Profile/Stats");

            // The "team" parcelable is read through getExtras(), so the intent must carry extras
            // or this line throws.
            Fragment contentFragment = TeamStatsFragment.newInstance(getIntent().getStringExtra("my_team_json"), getIntent().getStringExtra("team_color"), getIntent().getExtras().getParcelable("team"));
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, contentFragment, "content_fragment");
            transaction.commit();
        }

        setupActionBarToolbar();
        setupActionBar();

        // Preload the interstitial ad
        InterstitialAdsManager.getInstance().loadAd(this);
    }

    @Override
    public void onBackPressed() {
        //Interstitial Ads
        InterstitialAdsManager.getInstance().showAd(this);
        super.onBackPressed();
    }



    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.team_stats, getIntent().getStringExtra("team_nick_name")));
        // Reads the same "team_color" extra as setupStatusBarColor, so the bar and the status bar
        // are derived from one value.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor(getIntent().getStringExtra("team_color"))));
    }

    @Override
    protected void setupStatusBarColor() {
        UIUtils.setStatusBarColor(this, getIntent().getStringExtra("team_color"));
    }
}
