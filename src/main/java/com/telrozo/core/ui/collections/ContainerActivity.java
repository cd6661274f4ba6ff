package com.telrozo.core.ui.collections;

import android.os.Bundle;

import com.telrozo.core.R;
import com.telrozo.core.ui.BaseActivity;

/**
 * Hosts a collection's detail screen (CollectionListFragment) for the "collection_item" extra.
 * The fragment sets up its own toolbar, so the activity's theme has no action bar.
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, CollectionListFragment.newInstance())
                    .commit();
        }
    }
}
