/*
 * Hosts ExpertTeamFragment in an activity with a transparent window and a coloured, titled action
 * bar that shows up navigation. Four values come from the starting intent. The experts list,
 * banner image and background URL are passed on to the fragment, and the colour string tints the
 * action bar. Screen tracking and adding the fragment happen only on first creation, not when the
 * activity is recreated from saved state.
 */
package com.telrozo.core.ui.askexpert;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.ui.BaseActivity;

import rugby.league.live.R;

public class ExpertTeamActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Remove the window background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        setContentView(R.layout.activity_expert_team);
        ButterKnife.bind(this);

        // A non-null saved state means recreation, for example after rotation, so each visit is
        // counted once.
        if (savedInstanceState == null) {
            // Track in analytics only if not orientation change.
            SMApplicationCore.getInstance().trackScreen("Ask The Experts/Meet the Team");
        }

        setupActionBarToolbar();
        setupActionBarBackground();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.meet_the_experts);

        // Setup the fragment. A recreated activity gets it back from the saved state.
        if (savedInstanceState != null) return;
        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // adding another would put a second copy in the container.
        Fragment fragment = ExpertTeamFragment.newInstance(
                getIntent().getParcelableArrayListExtra("experts_list"),
                getIntent().getStringExtra("image_banner"),
                getIntent().getStringExtra("background_url"));

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Colours the action bar with the background colour passed in the intent.
     */
    private void setupActionBarBackground() {
        // The background_color extra must be a string Color.parseColor accepts, such as "#1A2B3C";
        // anything else throws and onCreate fails.
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(getIntent().getStringExtra("background_color"))));
    }

}
