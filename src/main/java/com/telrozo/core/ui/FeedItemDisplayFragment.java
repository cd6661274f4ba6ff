/*
 * Turns article body items into views and keeps hold of the players those views start.
 * getViewForFeedItem dispatches on an item's type to a builder for each kind. The ad and video
 * builders record their BaseBannerView and BaseVideoView in this one shared object, so later
 * pause, resume and destroy calls act on them. Ads are kept by ad item id, and an older banner
 * with the same id is destroyed when it is replaced. Only the most recent video is kept, because
 * building one destroys the previous one. It is a plain object, not an Android fragment.
 */
package com.telrozo.core.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brightcove.player.view.BaseVideoView;
import com.squareup.picasso.Picasso;
import com.telrozo.core.R;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.types.NewsItemBody;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.ui.adapter.NewsArticlesOddsMatchSlipsRecyclerViewAdapter;
import com.telrozo.core.ui.ads.BannerViewFactory;
import com.telrozo.core.ui.ads.BaseBannerView;
import com.telrozo.core.ui.video.BrightcoveVideoUtil;
import com.telrozo.core.util.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Builds the view of each article body item. One instance serves the app; it keeps the ad views
 * of ad items (by their ad item id) and the inline video player, so the article screen can pause,
 * resume and destroy them.
 */
public class FeedItemDisplayFragment {

    /**
     * The kinds of body item; a body item's "type" is the name of one of these.
     */
    public enum FeedItemType {
        /**
         * Each constant carries the class of its items, read back through getItemClass. The
         * constant's name must equal the item's "type" string exactly, case included, for of to
         * find it.
         */
        TEXT(VisualStatStyles.Text.class),
        IMAGE(VisualStatStyles.Image.class),
        AUDIO(VisualStatStyles.Audio.class),
        BRIGHTCOVE_VIDEO(NewsItemBody.BrightcoveVideo.class),
        AD(VisualStatStyles.AdItem.class),
        QUADRANT_GRAPH(VisualStatStyles.QuadrantGraph.class),
        DONUT_GRAPH(VisualStatStyles.DonutGraph.class),
        ODDS_MATCH_SLIP(VisualStatStyles.OddsMatchSlipItem.class);

        private final Class<? extends VisualStatStyles.BaseFeedItem> itemClass;

        FeedItemType(Class<? extends VisualStatStyles.BaseFeedItem> itemClass) {
            this.itemClass = itemClass;
        }

        public Class<? extends VisualStatStyles.BaseFeedItem> getItemClass() {
            return itemClass;
        }

        /**
         * The kind named by a body item's "type", or null for none.
         */
        public static FeedItemType of(String name) {
            // This is a linear scan comparing names with equals. A null or unknown name matches
            // nothing and returns null, where valueOf would throw.
            for (FeedItemType type : values()) {
                if (type.name().equals(name)) return type;
            }
            return null;
        }
    }

    /**
     * Created lazily by getInstance and never reset, so the stored banners and video outlive any
     * single screen.
     */
    private static FeedItemDisplayFragment instance;

    /**
     * Keyed by ad item id, with one banner per id; createAdView destroys the earlier banner before
     * storing a new one.
     */
    private final HashMap<String, BaseBannerView> adViews = new HashMap<>();
    /**
     * The single video player built last. The next createVideoView destroys it and replaces it.
     */
    private BaseVideoView baseVideoView;
    /**
     * Set only when pauseBaseVideoView stops a playing video, so resumeBaseVideoView will not
     * start a video that was not playing at that moment.
     */
    private boolean videoPausedHere;
    private boolean fromNewsArticle;

    /**
     * Synchronized, so two threads that arrive first cannot each create an instance.
     */
    public static synchronized FeedItemDisplayFragment getInstance() {
        if (instance == null) {
            instance = new FeedItemDisplayFragment();
        }
        return instance;
    }

    public void isFromNewsArticle(boolean fromNewsArticle) {
        this.fromNewsArticle = fromNewsArticle;
    }

    /**
     * The view of one body item, or null for an item that shows nothing (an unknown type, an ad
     * with no banner).
     *
     * @param color    the tint of graphs, "#RRGGBB"; null for the default
     * @param isTablet graphs take half the width on tablets
     * @param width    the width the view may take, in pixels
     * @param isFirst  the item opens a list of visual stats: no top padding
     * @param isLast   the item closes a list of visual stats: no bottom padding
     */
    public View getViewForFeedItem(Context context, ViewGroup parent, VisualStatStyles.BaseFeedItem item, String color,
                                   boolean isTablet, int width, boolean isFirst, boolean isLast) {
        // A null item, or one with no type, shows nothing.
        if (item == null || item.getType() == null) return null;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // ODDS_MATCH_SLIP has no case here and falls to default, which returns null. Odds slips
        // are built by getViewForNewsArticleOddsMatchFeedItem instead.
        switch (item.getType()) {
            case TEXT:
                view = inflater.inflate(R.layout.sm_feed_item_text, parent, false);
                ((TextView) view.findViewById(R.id.txt_body)).setText(((VisualStatStyles.Text) item).getText());
                break;
            case IMAGE:
                view = createImageView(inflater, parent, (VisualStatStyles.Image) item);
                break;
            case AUDIO:
                view = createAudioView(inflater, parent, (VisualStatStyles.Audio) item);
                break;
            case BRIGHTCOVE_VIDEO:
                view = createVideoView(context, inflater, parent, (NewsItemBody.BrightcoveVideo) item);
                break;
            case AD:
                view = createAdView(context, parent, (VisualStatStyles.AdItem) item);
                break;
            case QUADRANT_GRAPH:
                view = inflater.inflate(R.layout.sm_feed_item_graph, parent, false);
                // The quadrant graph is a fixed square whose size comes from the dimension
                // resource; width and isTablet are ignored, and color is passed through to the
                // graph.
                int size = context.getResources().getDimensionPixelSize(R.dimen.quadrant_graph_size);
                ((ViewGroup) view.findViewById(R.id.graph_container)).addView(
                        new QuadrantGraphView(context, (VisualStatStyles.QuadrantGraph) item, color), new LinearLayout.LayoutParams(size, size));
                break;
            case DONUT_GRAPH:
                // Tablets pass half the width, so width 1200 gives a donut of at most 600, or
                // smaller if the dimension is smaller.
                view = createDonutView(context, inflater, parent, (VisualStatStyles.DonutGraph) item, isTablet ? width / 2 : width);
                break;
            default:
                return null;
        }
        // Padding is trimmed only at the ends of the list and the side padding is kept; an item
        // that is both first and last loses both its top and bottom padding.
        if (view != null && (isFirst || isLast)) {
            view.setPadding(view.getPaddingLeft(), isFirst ? 0 : view.getPaddingTop(), view.getPaddingRight(), isLast ? 0 : view.getPaddingBottom());
        }
        return view;
    }

    /**
     * The odds slips of an article in one swipeable row, each slip beside the stored match it
     * names. Slips whose match is not stored are left out.
     */
    public View getViewForNewsArticleOddsMatchFeedItem(Context context, ViewGroup parent, List<VisualStatStyles.OddsMatchSlip> oddsList,
                                                       String color, int width, List<Match> matches, ArrayMap<String, Team> teams) {
        // These two lists run in parallel: slips.get(i) goes with slipMatches.get(i), and this
        // index pairing is what the adapter receives.
        List<VisualStatStyles.OddsMatchSlip> slips = new ArrayList<>();
        List<Match> slipMatches = new ArrayList<>();
        for (VisualStatStyles.OddsMatchSlip slip : oddsList) {
            for (Match match : matches) {
                // The slip's match id is trimmed before comparing, so " 42" finds match "42". Null
                // slips and null ids are skipped, and the first match found ends the inner loop.
                if (slip != null && slip.getMatchId() != null && slip.getMatchId().trim().equals(match.getId())) {
                    slips.add(slip);
                    slipMatches.add(match);
                    break;
                }
            }
        }
        // When no slip names a stored match, the result is null rather than an empty row.
        if (slips.isEmpty()) return null;

        View view = LayoutInflater.from(context).inflate(R.layout.sm_news_article_odds_match_slips, parent, false);
        RecyclerView recyclerView = view.findViewById(R.id.news_article_odds_match_slip_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // PagerSnapHelper makes each fling settle on exactly one slip, like turning pages.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);

        NewsArticlesOddsMatchSlipsRecyclerViewAdapter adapter = new NewsArticlesOddsMatchSlipsRecyclerViewAdapter(context, slips, teams);
        adapter.setMatchesData(slipMatches);
        recyclerView.setAdapter(adapter);
        return view;
    }

    private View createImageView(LayoutInflater inflater, ViewGroup parent, VisualStatStyles.Image item) {
        View view = inflater.inflate(R.layout.sm_feed_item_image, parent, false);
        ImageView imageView = view.findViewById(R.id.img_body);
        // An image with no URL is left empty. Otherwise Picasso shows the placeholder until the
        // load finishes.
        if (!TextUtils.isEmpty(item.getUrl())) {
            Picasso.get().load(item.getUrl()).placeholder(R.drawable.news_article_placeholder_bak).into(imageView);
        }
        TextView caption = view.findViewById(R.id.txt_caption);
        caption.setText(item.getCaption());
        // An empty caption is hidden so that no blank line remains under the image.
        caption.setVisibility(TextUtils.isEmpty(item.getCaption()) ? View.GONE : View.VISIBLE);
        return view;
    }

    /**
     * The play button carries the audio item in its tag; the article screen wires the controls.
     */
    private View createAudioView(LayoutInflater inflater, ViewGroup parent, VisualStatStyles.Audio item) {
        View view = inflater.inflate(R.layout.sm_feed_item_audio, parent, false);
        view.findViewById(R.id.btn_play).setTag(item);
        ((TextView) view.findViewById(R.id.txt_audio_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.txt_audio_artist)).setText(item.getArtist());
        return view;
    }

    private View createVideoView(Context context, LayoutInflater inflater, ViewGroup parent, NewsItemBody.BrightcoveVideo item) {
        View view = inflater.inflate(R.layout.sm_feed_item_brightcove_video, parent, false);
        // The previous player is released first because only one is kept. If an article has two
        // videos, only the later one can be paused or resumed through this object.
        destroyBaseVideoView();
        baseVideoView = view.findViewById(R.id.base_video_view);
        BrightcoveVideoUtil.initViews(context, view.findViewById(R.id.btn_volume),
                view.findViewById(R.id.img_video_thumb), view.findViewById(R.id.video_progress),
                view.findViewById(R.id.btn_video_play));
        BrightcoveVideoUtil.setupVideoView(context, view, baseVideoView, item, null);
        return view;
    }

    private View createAdView(Context context, ViewGroup parent, VisualStatStyles.AdItem item) {
        // The banner is built before anything is recorded, so when the factory returns null the
        // map stays unchanged and the item shows nothing.
        BaseBannerView bannerView = BannerViewFactory.create(context, item.getAdItemId());
        if (bannerView == null) return null;

        // Any banner already stored under this id is destroyed before the put, so the old one does
        // not stay alive without a reference.
        destroyAdView(item.getAdItemId());
        adViews.put(item.getAdItemId(), bannerView);
        View view = LayoutInflater.from(context).inflate(R.layout.empty_stub, parent, false);
        ViewGroup bannerParent = view.findViewById(R.id.banner_parent);
        // The placeholder background shows until the ad fills the container.
        bannerParent.setBackgroundResource(bannerView.getPlaceholderResource());
        bannerParent.addView(bannerView.getView());
        bannerView.loadAd();
        return view;
    }

    private View createDonutView(Context context, LayoutInflater inflater, ViewGroup parent, VisualStatStyles.DonutGraph item, int width) {
        View view = inflater.inflate(R.layout.sm_feed_item_graph, parent, false);
        // The graph side is the smaller of the given width and the dimension, and its height gets
        // an extra UIUtils.getPixelsForDip(context, 5).
        int size = Math.min(width, context.getResources().getDimensionPixelSize(R.dimen.quadrant_graph_size));
        ViewGroup container = view.findViewById(R.id.graph_container);
        // The value is a percentage turned into degrees: 75 × 3.6 = 270 degrees of the ring.
        container.addView(new MyGraphView2(context, new float[]{item.getValue() * 3.6f}, size),
                new LinearLayout.LayoutParams(size, size + UIUtils.getPixelsForDip(context, 5)));
        TextView title = view.findViewById(R.id.txt_graph_title);
        title.setVisibility(View.VISIBLE);
        // The title shows the value rounded, so 74.6 appears as 75.
        title.setText(context.getString(R.string.feed_item_donut_title, item.getTitle(), Math.round(item.getValue())));
        return view;
    }

    public void resumeAdView(String adsKey) {
        // A null key, or a key with no stored banner, does nothing.
        BaseBannerView view = adsKey == null ? null : adViews.get(adsKey);
        if (view != null) view.resume();
    }

    public void pauseAdView(String adsKey) {
        BaseBannerView view = adsKey == null ? null : adViews.get(adsKey);
        if (view != null) view.pause();
    }

    public void destroyAdView(String adsKey) {
        // remove both drops the key and returns the banner, so later pause or resume calls with
        // that key do nothing.
        BaseBannerView view = adsKey == null ? null : adViews.remove(adsKey);
        if (view != null) view.destroy();
    }

    /**
     * Starts again only a video that {@link #pauseBaseVideoView()} stopped.
     */
    public void resumeBaseVideoView() {
        if (baseVideoView != null && videoPausedHere) {
            // The flag is cleared before start, so a second resume call does nothing.
            videoPausedHere = false;
            baseVideoView.start();
        }
    }

    public void pauseBaseVideoView() {
        // Only a video that is playing is paused and flagged.
        if (baseVideoView != null && baseVideoView.isPlaying()) {
            videoPausedHere = true;
            baseVideoView.pause();
        }
    }

    public void destroyBaseVideoView() {
        if (baseVideoView != null) {
            // The player is paused before it is cleared. The reference is then dropped so later
            // calls skip it, and resetting the flag keeps an old pause from resuming a newer
            // video.
            baseVideoView.pause();
            baseVideoView.clear();
            baseVideoView = null;
        }
        videoPausedHere = false;
    }
}
