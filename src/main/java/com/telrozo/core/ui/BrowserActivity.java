/*
 * Hosts a browser fragment in the shared fragment container and hands it the "remote_item_url" and
 * "team_id" string extras from the launching intent. Screen tracking and fragment creation both
 * run only on first creation, so after a rotation the FragmentManager restores the existing
 * fragment and the screen is not logged twice.
 */
package com.telrozo.core.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;

public class BrowserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Web view");
            SMApplicationCore.getInstance().trackFBScreen(this, "Web view");
        }

        // The layout must be set before setupWindowInsets, because that method looks up the
        // content view.
        setContentView(R.layout.activity_team);
        ButterKnife.bind(this);

        // Handle WindowInsets for edge-to-edge support
        setupWindowInsets();

        // Replacing the fragment only when there is no saved state avoids stacking a second copy
        // over the restored one.
        if (savedInstanceState == null) {
            Fragment fragment = BrowserFragment.newInstance(getExtra("remote_item_url"), getExtra("team_id"));
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.replace(R.id.fragment_container, fragment, "content_fragment");
            trans.commit();
        }
    }

    private String getExtra(String key) {
        return getIntent().getStringExtra(key);
    }
}
