/*
 * Shows one collection, read from the activity intent, as a collapsing header above a vertical
 * list of its media and a horizontal list of related collections. Both lists come from database
 * LiveData observed on the view lifecycle, so each setup method can run again when the data
 * changes. The app bar offset listener fades the header through setupTitleAlpha. Together with
 * clickDescription, that listener decides whether the description text is shown, and the two share
 * the isClicked and isClickedOffset flags. Taps in either list reach onItemClick, which plays
 * media or opens another collection.
 */
package com.telrozo.core.ui.collections;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.data.MediaItem;
import com.telrozo.core.db.AppDatabase;
import com.telrozo.core.ui.BaseLifecycleFragment;
import com.telrozo.core.ui.BaseRecyclerAdapter;
import com.telrozo.core.ui.DividerItemDecoration;
import com.telrozo.core.ui.RecyclerItemClickListener;
import com.telrozo.core.util.CircleImageTransform;
import com.telrozo.core.util.EdgeToEdgeUtils;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollectionListFragment extends BaseLifecycleFragment implements RecyclerItemClickListener.OnItemClickListener {


    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.recycler_view_media)
    RecyclerView rvMedia;
    @BindView(R.id.recycler_view_collection)
    RecyclerView rvCollection;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.header)
    View headerView;
    @BindView(R.id.txt_type)
    TextView txtType;
    @BindView(R.id.txt_header_title)
    TextView txtHeaderTitle;
    @BindView(R.id.txt_title)
    TextView txtTitle;
    @BindView(R.id.txt_description_header)
    TextView txtDescriptionHeader;
    @BindView(R.id.txt_description)
    TextView txtDescription;
    @BindView(R.id.img_header)
    ImageView imgHeader;
    @BindView(R.id.related_collection_section)
    View relatedCollectionSection;
    @BindView(R.id.description)
    ImageView description;
    @BindView(R.id.text)
    TextView txtRelatedCollectionTitle;

    /**
     * Scroll distance in pixels from the expanded to the collapsed header: the header height minus
     * the action bar and status bar heights. It is the divisor in setupTitleAlpha.
     */
    private float headerTranslationY;
    private CollectionItem item;

    /**
     * True while the title, image and type are shown; clickDescription flips it on each tap.
     */
    private boolean isClicked = true;
    /**
     * True while the description is open, so the offset listener shows it again after a full
     * collapse has hidden it.
     */
    private boolean isClickedOffset;

    public static Fragment newInstance() {
        return new CollectionListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_list, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The intent must carry a CollectionItem under this key; every later step reads item
        // without a null check.
        item = (CollectionItem) getActivity().getIntent().getSerializableExtra("collection_item");

        // Screen views are tracked only on first creation, not when the fragment is restored.
        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Collections Detail", item.getTitle());
            SMApplicationCore.getInstance().trackFBScreen(getActivity(), "Collections Detail" + item.getTitle());
            AnalyticsBuilder.trackFBScreenViewEvent("Podcasts Detail");
        }

        // Must run before setupActionBarToolbar, whose setupTitleAlpha(0) would otherwise divide 0
        // by 0 and set NaN alphas.
        initHeaderTranslationY();

        setupActionBarToolbar();

        loadMediaData();

        loadRelatedCollectionData();

        setupHeader();
    }

    private void initHeaderTranslationY() {
        headerTranslationY = getResources().getDimensionPixelSize(R.dimen.collection_header_height) - UIUtils.getActionBarHeight(getActivity())
                - UIUtils.getStatusBarHeight(getActivity().getResources());
    }

    private AppDatabase getDb() {
        return SMApplicationCore.getInstance().getDatabase();
    }

    private void loadMediaData() {
        // No media ids means no query, and the media list stays without an adapter.
        if (Utils.isEmpty(item.getMediaIdList())) return;

        getDb().getMediaDao().loadMediaByIds(item.getMediaIdList()).observe(getViewLifecycleOwner(), this::setupMediaRecyclerView);
    }

    private void loadRelatedCollectionData() {
        // Only an empty id list hides the section; a query that finds none of the ids leaves the
        // section shown with its heading unset.
        if (Utils.isEmpty(item.getRelatedCollectionIdList())) {
            relatedCollectionSection.setVisibility(View.GONE);
            return;
        }

        getDb().getCollectionDao().loadCollectionByIds(item.getRelatedCollectionIdList()).observe(getViewLifecycleOwner(), this::setupCollectionRecyclerView);
    }

    protected void setupActionBarToolbar() {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Edge-to-edge inset handling is applied only on API 30 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && getActivity() != null) {
            EdgeToEdgeUtils.setupCollapsingToolbarInsets(
                    getActivity().findViewById(android.R.id.content), toolbar);
        }
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when expanded and grows negative while collapsing, so its
                // negation is the scrolled distance.
                setupTitleAlpha(-verticalOffset);
                // An offset equal to the total scroll range means fully collapsed, and there the
                // description toggle is hidden.
                description.setVisibility(Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0
                        ? View.GONE : View.VISIBLE);
                // A full collapse hides an open description; any other offset shows it again while
                // isClickedOffset is still true, so expanding brings it back.
                if (txtDescription.getVisibility() == View.VISIBLE && Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    txtDescriptionHeader.setVisibility(View.GONE);
                    txtDescription.setVisibility(View.GONE);
                } else if (isClickedOffset) {
                    txtDescriptionHeader.setVisibility(View.VISIBLE);
                    txtDescription.setVisibility(View.VISIBLE);
                }
            }
        });

        // A blank title keeps the collapsing layout from drawing its own; txtTitle carries the
        // title and fades in through setupTitleAlpha.
        collapsingToolbar.setTitle(" ");
        // Sets the expanded-state alphas before the first offset callback arrives.
        setupTitleAlpha(0);
    }

    private void setupTitleAlpha(float scrolledY) {
        // alpha is the collapse fraction, clamped to 0..1. With headerTranslationY at 300 and 270
        // px scrolled it is 0.9, which gives textAlpha 0.5 and imgTextAlpha 0.
        float alpha = scrolledY / headerTranslationY;
        alpha = UIUtils.clamp(alpha, 0, 1);

        // The collapsed title only appears over the last fifth of the scroll, from fraction 0.8 to
        // 1.
        float textAlpha = alpha * 5 - 4;
        textAlpha = UIUtils.clamp(textAlpha, 0, 1);

        // The header image and texts stay fully opaque up to fraction 0.4 and reach 0 at 0.9.
        float imgTextAlpha = 1 - (alpha * 2 - 0.8f);
        imgTextAlpha = UIUtils.clamp(imgTextAlpha, 0, 1);

        txtTitle.setAlpha(textAlpha);
        txtHeaderTitle.setAlpha(imgTextAlpha);
        imgHeader.setAlpha(imgTextAlpha);
        txtDescriptionHeader.setAlpha(imgTextAlpha);
        txtDescription.setAlpha(imgTextAlpha);
    }

    private void setupHeader() {
        txtTitle.setText(item.getTitle());
        txtHeaderTitle.setText(item.getTitle());
        txtType.setText(item.getTypeTitle());

        // With no color, the layout keeps its default header background and status bar. A
        // non-empty value must parse with Color.parseColor, which throws IllegalArgumentException
        // otherwise.
        if (!TextUtils.isEmpty(item.getColor())) {
            int color = Color.parseColor(item.getColor());
            setupHeaderBackground(color);

            UIUtils.setStatusBarColor(getActivity(), item.getColor(), 0.3f);
        }

        String imgUrl = ImageUtils.createVersionedImageUrl(getActivity(), item.getThumbImage(), "210x210");
        Picasso.get().load(imgUrl).transform(new CircleImageTransform(false, "#EDEFF3")).into(imgHeader);
    }

    private void setupHeaderBackground(int color) {
        int endColor = UIUtils.colorDarker(color, 0.8f);
        int startColor = UIUtils.colorDarker(color, 0.76f);

        // Night mode uses plain black; otherwise it draws a top-to-bottom gradient from the two
        // darkened shades to the item color itself.
        Drawable d = UIUtils.isNightModeOn(getContext())
                ? getContext().getResources().getDrawable(R.color.black)
                : UIUtils.createGradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor, color});

        headerView.setBackground(d);
    }

    private void setupMediaRecyclerView(List<MediaItem> items) {
        // An empty result keeps whatever list was set before.
        if (Utils.isEmpty(items)) return;

        rvMedia.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        // The divider and the tap listener are added once; later results only replace the adapter.
        if (rvMedia.getAdapter() == null) {
            rvMedia.addItemDecoration(new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL, R.drawable.divider_shape));
            rvMedia.addOnItemTouchListener(new RecyclerItemClickListener(rvMedia, this));
        }
        rvMedia.setHasFixedSize(true);
        rvMedia.setNestedScrollingEnabled(false);
        rvMedia.setAdapter(new MediaListRecyclerAdapter(items, true));
    }

    private void setupCollectionRecyclerView(List<CollectionItem> items) {
        if (Utils.isEmpty(items)) return;

        // The heading is set only once related collections load, and so is the adapter.
        txtRelatedCollectionTitle.setText(R.string.more_for_you);
        rvCollection.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // Uses the same once-only listener guard as the media list; this horizontal list gets no
        // divider.
        if (rvCollection.getAdapter() == null) rvCollection.addOnItemTouchListener(new RecyclerItemClickListener(rvCollection, this));
        rvCollection.setHasFixedSize(true);
        rvCollection.setNestedScrollingEnabled(false);
        rvCollection.setAdapter(new CollectionsRecyclerAdapter(items, true));
    }

    @OnClick(R.id.description)
    public void clickDescription() {
        // The first tap swaps the title, image and type for the description text; the next tap
        // restores them.
        if (isClicked) {
            txtTitle.setVisibility(View.GONE);
            txtHeaderTitle.setVisibility(View.GONE);
            imgHeader.setVisibility(View.GONE);
            txtType.setVisibility(View.GONE);
            txtDescription.setVisibility(View.VISIBLE);
            txtDescriptionHeader.setVisibility(View.VISIBLE);
            txtDescription.setText(item.getDescription());
            isClicked = false;
            isClickedOffset = true;
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtHeaderTitle.setVisibility(View.VISIBLE);
            txtHeaderTitle.setText(item.getTitle());
            imgHeader.setVisibility(View.VISIBLE);
            txtType.setVisibility(View.VISIBLE);
            txtDescription.setVisibility(View.GONE);
            txtDescriptionHeader.setVisibility(View.GONE);
            isClicked = true;
            isClickedOffset = false;
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) parent.getAdapter();
        // Both lists route here, so the item's type decides the action; this local item shadows
        // the field.
        Object item = adapter.getItem(position);

        if (item instanceof MediaItem) {
            MediaItem.startMedia(getActivity(), (MediaItem) item, view);

            Bundle bundle = new Bundle();
            bundle.putString(AnalyticsBuilder.smParam_title_key, ((MediaItem) item).getTitle());
            bundle.putString(AnalyticsBuilder.smParam_tap_location_key, "podcast detail");
            SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_podcast_play, bundle);
        }

        if (item instanceof CollectionItem) {
            CollectionGridFragment.startCollectionList(getActivity(), (CollectionItem) item);
        }
    }
}
