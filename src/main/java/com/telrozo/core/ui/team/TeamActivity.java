/*
 * Hosts a team screen: it picks the tablet or phone layout from a boolean resource and places
 * TeamFragmentTablet or TeamFragment in the fragment container. The Team comes from the "team"
 * parcel in the intent or, failing that, is looked up by the "MyTeam" id string. On tablets the
 * toolbar becomes the action bar with an up arrow; on phones setupWindowInsets is called instead.
 * setupStatusBarColor tints the status bar with the team's base colour.
 */
package com.telrozo.core.ui.team;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Team;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.util.EdgeToEdgeUtils;
import com.telrozo.core.util.UIUtils;

public class TeamActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isTablet = getResources().getBoolean(R.bool.tablet);
        setContentView(isTablet ? R.layout.activity_team_tablet : R.layout.activity_team);

        ButterKnife.bind(this);

        // On phones the fragment manager restores the fragment after recreation, so one is added
        // only on a fresh start; on tablets it is replaced on every creation.
        if (isTablet || savedInstanceState == null){

            Team team = initTeam();
            Fragment f = isTablet ? TeamFragmentTablet.newInstance(team) : TeamFragment.newInstance(team);
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.fragment_container, f, "content_fragment");
            ft.commit();
        }

        if (isTablet) {
            Toolbar myToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("");

            // Toolbar insets are applied only on API level 30 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                EdgeToEdgeUtils.setupToolbarInsets(findViewById(android.R.id.content), myToolbar);
            }
        } else {
            setupWindowInsets();
        }
    }

    @Override
    protected void setupStatusBarColor() {
        // Only a parcelled team tints the bar; when the team comes from the "MyTeam" id the colour
        // is left unchanged.
        Team team = getIntent().getParcelableExtra("team");
        if (team != null) {
            UIUtils.setStatusBarColor(this, team.getTeamBaseColor(), 0.3F);
        }
    }

    /**
     * Extract team from intent
     */
    private Team initTeam() {
        if (getIntent().hasExtra("team")) {
            return getIntent().getParcelableExtra("team");
        } else {
            String teamId = getIntent().getStringExtra("MyTeam");
            Team result = SMApplicationCore.getInstance().getTeamById(teamId);
            // finish() only schedules the close: this method still returns null and onCreate
            // continues with that value.
            if (result == null) {

                finish();
            }

            return result;
        }
    }
}
