/*
 * Shows a title-less dialog listing news providers from the stored settings row. Tapping a
 * provider's icon toggles its ID in the filtered-providers list kept by SettingsManager. The
 * loader feeds createNewsMenu, and each click writes the updated list straight back. Listeners
 * hear of the change only once, through the NewsDataFilterChanged event posted when the dialog is
 * destroyed.
 */
package com.telrozo.core.ui.news;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.telrozo.core.data.SettingsJson;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.event.NewsDataFilterChanged;
import com.telrozo.core.util.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rugby.league.live.R;

public class NewsProviderDialogActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.sm_news_provider_dialog_layout);

        // Loader ID 15 with no arguments; initLoader reconnects to an existing loader after a
        // configuration change instead of starting a new query.
        getSupportLoaderManager().initLoader(15, null, new SettingsCursorLoaderCallback());
    }

    class SettingsCursorLoaderCallback implements LoaderManager.LoaderCallbacks<SettingsJson> {

        @Override
        public Loader<SettingsJson> onCreateLoader(int id, Bundle args) {
            return CursorLoaderBuilder
                    .forUri(SettingsJson.Db.CONTENT_URI)
                    .transform(SettingsJson.WRAP_CURSOR)
                    .build(NewsProviderDialogActivity.this);

        }

        @Override
        public void onLoadFinished(Loader<SettingsJson> loader, SettingsJson data) {
            // An empty JSON string means no settings are stored yet, so the menu stays empty.
            if (!TextUtils.isEmpty(data.getJson())) {
                createNewsMenu(data.getSettings());
            }
        }

        @Override
        public void onLoaderReset(Loader<SettingsJson> loader) {

        }
    }

    private void createNewsMenu(SettingsResponse.SettingsFeedContent data) {
        LinearLayout providerContainer = findViewById(R.id.settings_menu_news_provider);

        List<SettingsResponse.NewsProvider> providers = data.getNewsProviderList();

        // The loader delivers again when the settings change, so the menu is built afresh.
        providerContainer.removeAllViews();
        for (SettingsResponse.NewsProvider provider:providers) {

            // Only removable providers get an icon, so fixed providers can never enter the filter
            // from here.
            if (provider.isCanBeRemoved()) {

                View itemLayout = getLayoutInflater().inflate(R.layout.sm_settings_menu_news_provider_item, null);

                ImageView logoView = itemLayout.findViewById(R.id.icon);

                // The provider ID is boxed into the view tag and unboxed again in onClick.
                logoView.setTag(provider.getId());
                logoView.setOnClickListener(new OnClickSettingsNewsProvider());

                providerContainer.addView(itemLayout);
            }
        }
    }

    public class  OnClickSettingsNewsProvider implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ArrayList<Integer> filteredProviders = SettingsManager.getFilteredNewsProviders(getApplicationContext());

            int id = (int) v.getTag();

            if (filteredProviders.contains(id)) {
                // Provider is filtered out: remove it from the filter

                int itemIndex = filteredProviders.indexOf(id);
                // The index is passed as an int so the list removes by position. Passing the ID
                // itself would also pick remove(int) and treat the ID as an index. For example,
                // with [3, 7] and ID 7, indexOf gives 1 and the list becomes [3].
                filteredProviders.remove(itemIndex);
            } else {
                // Add the provider to the filter

                filteredProviders.add(id);
            }

            // Saved on every click, so the filter survives even if the dialog is closed abruptly.
            SettingsManager.setFilteredNewsProviders(getApplicationContext(), filteredProviders);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A single event covers all toggles made while the dialog was open.
        EventBus.getDefault().post(new NewsDataFilterChanged());

    }

}
