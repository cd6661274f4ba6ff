/*
 * Lists stored news rows through a cursor loader, rebuilding the adapter whenever rows arrive or
 * the provider filter changes. onCreate registers on the event bus and starts a sync only on a
 * fresh start. onViewCreated starts the loader, and each onLoadFinished stores the rows in items
 * and calls setupAdapter. A finished video sync restarts the loader, while a filter-changed event
 * builds a new adapter over the rows already held. Subclasses change the rows by overriding
 * getNewsType, createNewsQuery and startSync; the provider menu appears only for types the
 * provider filter applies to.
 */
package com.telrozo.core.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.telrozo.core.R;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.event.NewsDataFilterChanged;
import com.telrozo.core.event.NewsVideoSyncServiceFinished;
import com.telrozo.core.service.NewsSyncService;
import com.telrozo.core.ui.BaseFragmentV4;
import com.telrozo.core.ui.BrowserActivity;
import com.telrozo.core.ui.video.BrightcoveVideoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The news list: the stored news items of one list, newest first, through
 * {@link NewsRecyclerViewAdapter}. The home list is type 1; subclasses list other rows through the
 * hooks {@link #getNewsType()}, {@link #createNewsQuery()} and {@link #startSync()}.
 */
public class NewsFragment extends BaseFragmentV4 implements LoaderManager.LoaderCallbacks<List<NewsItem>> {

    /**
     * Loader id within this fragment's LoaderManager; initLoader and restartLoader both use it, so
     * a restart replaces the same query.
     */
    private static final int LOADER_NEWS = 30;

    protected RecyclerView recyclerView;
    protected NewsRecyclerViewAdapter adapter;
    /**
     * Handed to each new adapter and replaced whole by onLoadFinished, so an adapter built before
     * the first load starts empty.
     */
    private List<NewsItem> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life: the filter changes while the dialog covers it
        EventBus.getDefault().register(this);
        // The menu holds only the provider picker, so it is offered only when isProviderFiltered
        // is true for this fragment's type.
        setHasOptionsMenu(isProviderFiltered());
        // Skipped after a configuration change, so recreating the fragment does not start a second
        // sync.
        if (savedInstanceState == null) {
            startSync();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        recyclerView = view.findViewById(R.id.news_recycler_view);
        recyclerView.setLayoutManager(createLayoutManager());
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View child) {
                // The listener is set on each row as it attaches because the adapter is replaced
                // often; the position is looked up at click time, and the click is acted on only
                // when the current adapter returns an item there.
                child.setOnClickListener(v -> {
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (adapter != null && adapter.getItem(position) != null) {
                        onNewsItemClick(adapter.getItem(position));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View child) {
            }
        });
        // Attaches an adapter over whatever rows are held, empty on a first start, before the
        // loader reports.
        setupAdapter();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation initLoader reuses the existing loader with this id and delivers its
        // last result instead of building a new query.
        LoaderManager.getInstance(this).initLoader(LOADER_NEWS, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) adapter.pauseAdv();
    }

    @Override
    public void onDestroyView() {
        // The adapter's destroyAdv runs before the view goes; clearing recyclerView makes
        // setupAdapter, which bus events can call while there is no view, return early.
        if (adapter != null) adapter.destroyAdv();
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The stored type of the listed rows; a team's articles and tweets are not filtered by provider.
     */
    protected int getNewsType() {
        return NewsSyncService.TYPE_NEWS;
    }

    /**
     * Rows of this type not tied to a team (teamId IS NULL), newest DATE_TIME first;
     * onCreateLoader maps each row with NewsItem.TRANSFORM_CURSOR.
     */
    protected CursorLoaderBuilder createNewsQuery() {
        return CursorLoaderBuilder.forUri(NewsItem.Db.CONTENT_URI)
                .where("type=? AND teamId IS NULL", String.valueOf(getNewsType()))
                .orderBy(NewsItem.Db.DATE_TIME + " DESC");
    }

    /**
     * Starts the sync that fills the listed rows.
     */
    protected void startSync() {
        requireActivity().startService(new Intent(getActivity(), NewsSyncService.class));
    }

    /**
     * Opens an article, a video, or a web item's link; polls and ad slots open nothing.
     */
    protected void onNewsItemClick(NewsItem item) {
        // A null view type becomes "" and falls to the default branch, opening as an article; the
        // match ignores case, so "Web" opens the browser.
        String viewType = item.getViewType() == null ? "" : item.getViewType().toLowerCase();
        switch (viewType) {
            case "video":
            case "brightcove-video":
                BrightcoveVideoActivity.startVideoActivity(getActivity(), item, false);
                break;
            case "web":
                // A web item with a null or empty link opens nothing.
                if (!TextUtils.isEmpty(item.getLink())) {
                    startActivity(new Intent(getActivity(), BrowserActivity.class).putExtra("remote_item_url", item.getLink()));
                }
                break;
            case "poll":
            case "ad-banner":
            case "ad-native":
                break;
            default:
                Intent intent = new Intent(getActivity(), NewsArticleActivity.class);
                intent.putExtra("news_item", item);
                intent.putExtra("news_type", item.isSmall() ? "small" : "normal");
                startActivity(intent);
        }
    }

    private boolean isProviderFiltered() {
        return getNewsType() != NewsSyncService.TYPE_TEAM_ARTICLES && getNewsType() != NewsSyncService.TYPE_TEAM_TWEETS;
    }

    private RecyclerView.LayoutManager createLayoutManager() {
        if (!getResources().getBoolean(R.bool.tablet)) {
            return new LinearLayoutManager(getActivity());
        }
        // On tablets pairs of large cards share a row
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Any nonzero isLargeCard value gives the item one of the two spans, so two such
                // items fill a row; every other item takes both spans, as does every item while
                // adapter is null.
                return adapter != null && adapter.isLargeCard(position) != 0 ? 1 : 2;
            }
        });
        return manager;
    }

    /**
     * A new adapter applies the current provider filter.
     */
    private void setupAdapter() {
        // Reached from onCreateView, from each load and from each filter change; the previous
        // adapter's destroyAdv runs before the new adapter over items replaces it.
        if (recyclerView == null) return;
        if (adapter != null) adapter.destroyAdv();
        adapter = new NewsRecyclerViewAdapter(requireContext(), items, getNewsType(), false);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.news, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_item_news_providers) {
            startActivity(new Intent(getActivity(), NewsProviderDialogActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsDataFilterChanged(NewsDataFilterChanged event) {
        setupAdapter();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsVideoSyncServiceFinished(NewsVideoSyncServiceFinished event) {
        // Video rows share the stored table, so a finished video sync queries again; the restart
        // happens only while the fragment is attached.
        if (isAdded()) LoaderManager.getInstance(this).restartLoader(LOADER_NEWS, null, this);
    }

    @NonNull
    @Override
    public Loader<List<NewsItem>> onCreateLoader(int id, Bundle args) {
        return createNewsQuery().transformRow(NewsItem.TRANSFORM_CURSOR).build(requireContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<NewsItem>> loader, List<NewsItem> data) {
        // The loader's list replaces items, and a fresh adapter is built over it.
        items = data;
        setupAdapter();
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<NewsItem>> loader) {
        // The reset loader's list is dropped from the field; the current adapter is left as it is.
        items = new ArrayList<>();
    }
}
