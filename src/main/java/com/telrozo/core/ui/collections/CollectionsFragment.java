/*
 * Builds the collections landing screen from featured groups held by an activity-scoped
 * CollectionsViewModel. On first creation it also tracks the screen and starts
 * CollectionsSyncService; each creation sets up the action bar, the data observers and an ad
 * strip. Three observers only report to the view model whether collections, media and featured
 * items exist. Its isLoaded result picks between the content and the empty view, and when true it
 * rebuilds the container. The group of type "featured" becomes a large header image with a strip,
 * each other group becomes a titled section, and every list goes through setupRecyclerView and
 * reports taps to onItemClick.
 */
package com.telrozo.core.ui.collections;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.data.FeaturedItem;
import com.telrozo.core.data.MediaItem;
import com.telrozo.core.service.CollectionsSyncService;
import com.telrozo.core.ui.BaseLifecycleFragment;
import com.telrozo.core.ui.BaseRecyclerAdapter;
import com.telrozo.core.ui.DividerItemDecoration;
import com.telrozo.core.ui.RecyclerItemClickListener;
import com.telrozo.core.ui.SideMenuFragment;
import com.telrozo.core.ui.ads.BannerViewFactory;
import com.telrozo.core.ui.ads.BaseBannerView;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import java.util.List;

public class CollectionsFragment extends BaseLifecycleFragment implements SideMenuFragment, RecyclerItemClickListener.OnItemClickListener {

    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.loading)
    View progressView;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.empty_image)
    ImageView emptyImage;
    @BindView(R.id.empty_container)
    View emptyView;

    @BindView(R.id.app_strip)
    ViewGroup appStrip;
    /**
     * Ad strip view from BannerViewFactory; it is null when the factory returns none for the
     * podcast strip name.
     */
    private BaseBannerView appStripView;

    private CollectionsViewModel vModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collections, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Tracking and the sync service run only on first creation, not on restore.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Collections");
            SMApplicationCore.getInstance().trackFBScreen(getActivity(), "Collections");
            AnalyticsBuilder.trackFBScreenViewEvent("Podcasts");

            startSyncService();
        }

        setupActionBarMode();

        loadData();

        setupAppStripView();
    }

    @Override
    public void setupActionBarMode() {

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setTitle(R.string.collections);

        setupTabLayout(null, false, false);
    }

    protected void updateProgressView(boolean isDisplay) {
        progressView.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }

    private void setupAppStripView() {
        appStripView = BannerViewFactory.create(getActivity(), getString(R.string.podcast_strip));
        // Without a strip view, the strip container is hidden and no ad is loaded.
        if (appStripView == null) {
            appStrip.setVisibility(View.GONE);
            return;
        }

        appStrip.setVisibility(View.VISIBLE);

        appStrip.addView(appStripView.getView());

        appStripView.loadAd();
    }

    private void startSyncService() {
        Intent intent = new Intent(getActivity(), CollectionsSyncService.class);
        getActivity().startService(intent);
    }

    private void loadData() {
        // The spinner stays until isLoaded reports, and either branch hides it.
        updateProgressView(true);

        // Scoped to the activity, so the view model and its data outlive a recreation of this
        // fragment.
        vModel = ViewModelProviders.of(getActivity()).get(CollectionsViewModel.class);

        // These observers use only whether each list is empty; the screen is built from
        // getFeaturedItems once isLoaded reports true.
        vModel.loadCollectionItems().observe(getViewLifecycleOwner(), items -> vModel.setCollectionsLoaded(!Utils.isEmpty(items)));

        vModel.loadMediaItems().observe(getViewLifecycleOwner(), items -> vModel.setMediaLoaded(!Utils.isEmpty(items)));

        vModel.loadFeaturedItems().observe(getViewLifecycleOwner(), items -> vModel.setFeaturedLoaded(!Utils.isEmpty(items)));

        vModel.isLoaded().observe(getViewLifecycleOwner(), isLoaded -> {
            if (isLoaded) {
                scrollView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // Each true result rebuilds the whole container, because setupViews removes all
                // views first.
                setupViews(vModel.getFeaturedItems());
                updateProgressView(false);
            } else {
                scrollView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                emptyImage.setColorFilter(getActivity().getResources().getColor(R.color.light_text));
                updateProgressView(false);
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // Header strips and section lists both route taps here; the adapter is read back from the
        // tapped list.
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();
        Object item = adapter.getItem(position);

        if (item instanceof MediaItem) {
            MediaItem.startMedia(getActivity(), (MediaItem) item, view);

            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsBuilder.smParam_title_key, ((MediaItem) item).getTitle());
            bundle.putString(AnalyticsBuilder.smParam_tap_location_key, "podcast");
            SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_podcast_play, bundle);

            return;
        }

        // Anything that is not media is cast to CollectionItem; setupRecyclerView builds only
        // media or collection adapters here.
        startCollectionList((CollectionItem) item);
    }

    private void startCollectionList(CollectionItem item) {
        CollectionGridFragment.startCollectionList(getActivity(), item);
    }

    private void setupViews(List<FeaturedItem> items) {
        container.removeAllViews();
        for (FeaturedItem item : items) {

            // getGroupType must not be null, as equals is called on it; only "featured" groups get
            // the header layout.
            if (item.getGroupType().equals("featured")) {
                setupHeaderViews(item);
            } else {
                setupFeaturedViews(item);
            }
        }
    }

    private void setupHeaderViews(FeaturedItem item) {
        List<CollectionItem> items = item.getCollectionItems();
        // A featured group without collections adds no header at all.
        if (Utils.isEmpty(items)) return;

        // The first collection becomes the large header image and the strip below starts at the
        // second one. item's own list is left whole, as the view model keeps it for rebuilds.
        CollectionItem featured = items.get(0);

        // Inflated against container for its layout params but not attached until the addView
        // below.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.collections_header, container, false);

        ImageView imageView = headerView.findViewById(R.id.img_header);
        UIUtils.loadImage(headerView.getContext(), featured.getFeaturedImage(), imageView, R.drawable.news_article_placeholder_bak);
        // Tapping the header image opens the first collection itself.
        imageView.setOnClickListener(view -> {
            startCollectionList(featured);
        });

        RecyclerView rvCollection = headerView.findViewById(R.id.recycler_view);
        // A featured group with one collection gets the header image and an empty strip, since
        // setupRecyclerView returns early on an empty list.
        setupRecyclerView(rvCollection, items.subList(1, items.size()), true);

        container.addView(headerView);
    }

    private void setupFeaturedViews(FeaturedItem item) {
        // Each group gets its own section view, with the group title above one list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.collections_section, container, false);

        TextView textView = view.findViewById(R.id.text);
        textView.setText(item.getTitle());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // An empty list returns early, so a section takes whichever list has items. If both have
        // items, the collection adapter set second replaces the media one, keeping its listener and
        // divider.
        setupRecyclerView(recyclerView, item.getMediaItems());
        setupRecyclerView(recyclerView, item.getCollectionItems());

        container.addView(view);
    }

    private void startListActivity(FeaturedItem item) {
        // Opens ContainerActivity for a whole group, passing its group type and media type as
        // extras.
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("group_type", item.getGroupType());
        intent.putExtra("media_type", item.getMediaType());

        getActivity().startActivity(intent);
    }

    private boolean isHeader(boolean... isHeader) {
        // Absent varargs mean false, and only the first value counts: setupRecyclerView(rv, items)
        // is not a header, while setupRecyclerView(rv, items, true) is.
        return isHeader.length > 0 && isHeader[0];
    }

    /**
     * Fills a horizontal list; header strips get no divider, and their CollectionsRecyclerAdapter
     * is told it is a header.
     */
    private void setupRecyclerView(RecyclerView rv, List items, boolean... isHeader) {
        if (Utils.isEmpty(items)) return;

        boolean header = isHeader(isHeader);

        rv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // A list that already has an adapter already has its tap listener and divider.
        boolean first = rv.getAdapter() == null;
        if (first) rv.addOnItemTouchListener(new RecyclerItemClickListener(rv, this));

        if (!header && first) {
            rv.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.HORIZONTAL));
        }

        // The adapter type follows the first element, so the list is taken to hold one kind of
        // item.
        rv.setAdapter(items.get(0) instanceof MediaItem
                ? new MediaRecyclerAdapter(items)
                : new CollectionsRecyclerAdapter(items, header));
    }

    @Override
    public void setActionBarOptions(CharSequence mTitle) {
    }
}
