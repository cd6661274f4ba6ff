/*
 * Shows a list of news items in a RecyclerView, one card layout per kind of item. The constructor
 * may drop items whose provider is filtered in settings. getItemViewType maps each item's
 * view-type string and flags to an int. onCreateViewHolder inflates a phone or tablet layout for
 * that int and wraps it in the matching holder, and onBindViewHolder casts the holder back and
 * calls one bind method per type. On tablets, runs of large cards are paired into left and right
 * tiles through isLargeCard and the margin helpers. Ad banners are cached per adapter position in
 * bannerViewHash, and inline video players are released when their holder is recycled.
 */
package com.telrozo.core.ui.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.PollOption;
import com.telrozo.core.ui.ads.BannerViewFactory;
import com.telrozo.core.ui.ads.BaseBannerView;
import com.telrozo.core.util.DateUtils;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.Utils;
import com.telrozo.core.versioned.imagemanager.SMImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rugby.league.live.R;

import timber.log.Timber;

/**
 * The adapter is untyped, so onBindViewHolder casts each holder to the class onCreateViewHolder
 * built for the same view type; the two switches must stay in step.
 */
public class NewsRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * Each constant is returned by getItemViewType and needs a case in onCreateViewHolder, whose
     * default throws; the values only need to be distinct, not contiguous.
     */
    private static final int VIEW_TYPE_NEWS_NORMAL = 0;
    private static final int VIEW_TYPE_YOUTUBE_LARGE = 1;
    private static final int VIEW_TYPE_NEWS_TWITTER = 2;
    private static final int VIEW_TYPE_NEWS_SMALL = 5;
    private static final int VIEW_TYPE_NEWS_TWITTER_LARGE = 6;
    private static final int VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_NORMAL = 8;
    private static final int VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_SMALL = 9;
    private static final int VIEW_TYPE_NEWS_AD_BANNER = 10;
    private static final int VIEW_TYPE_NEWS_AD_NATIVE = 11;
    private static final int VIEW_TYPE_NEWS_FEATURED_NORMAL = 12;
    private static final int VIEW_TYPE_NEWS_FEATURED_LARGE = 13;
    private static final int VIEW_TYPE_NEWS_POLL = 14;
    private static final int VIEW_TYPE_WEB_MEDIA_IMAGE = 15;
    private static final int VIEW_TYPE_WEB_MEDIA_VIDEO = 16;
    private static final int VIEW_TYPE_WEB_MEDIA_VIDEO_INLINE = 17;

    /**
     * Used only by pauseAdv, destroyAdv and destroyAdv2, each of which does nothing while it is
     * null.
     */
    private PublisherAdView adView;
    /**
     * Per-position flag read at the end of bindViewAdsBanner: a true entry makes that bind call
     * loadAdv, and the bind then stores false for the position.
     */
    private HashMap<Integer, Boolean> forceAdsLoadHash = new HashMap<>();
    private HashMap<Integer, Boolean> adsLoadedHash = new HashMap<>();
    /**
     * Banners are keyed by adapter position, not by item, so a position keeps its banner across
     * rebinds even if the item at that position changes.
     */
    private HashMap<Integer, BaseBannerView> bannerViewHash = new HashMap<>();
    private List<NewsItem> items;
    /**
     * Chooses the tablet layouts and tablet margins; always false when the constructor is asked
     * for a single column.
     */
    private boolean isTablet = false;
    /**
     * Pixel margin applied to card sides on tablets; setupTabletItemLayoutMargin drops one side of
     * it for paired large cards.
     */
    private int cardMargin = 0;
    private boolean adsLoaded = false;
    /**
     * Usable width for media in pixels, used as the width of media images and inline players,
     * whose height is this times the media ratio. For a 1080 px screen and 16 px side padding it
     * is 1080 - 32 = 1048.
     */
    private int screenWidth;

    public NewsRecyclerViewAdapter(Context context, List<NewsItem> items, int type, boolean forceSingleColumn) {
        this.isTablet = forceSingleColumn ? false : context.getResources().getBoolean(R.bool.tablet);
        this.cardMargin = context.getResources().getDimensionPixelSize(R.dimen.news_item_side_padding);
        this.screenWidth = SMApplicationCore.getScreenWidth() - context.getResources().getDimensionPixelSize(R.dimen.side_padding) * 2;

        // News types 2 and 3 are shown as given; all others drop items of filtered providers
        if (type == 2 || type == 3) {
            // The caller's list is kept by reference, so later changes the caller makes to it are
            // what the adapter shows.
            this.items = items;
        } else {
            // Items whose provider id is in this list are left out; a new list is built and the
            // caller's list is not modified.
            ArrayList<Integer> filteredIds = SettingsManager.getFilteredNewsProviders(context);
            List<NewsItem> filteredItems = new ArrayList<>();
            for (NewsItem item : items) {
                if (!filteredIds.contains(item.getProviderId())) {
                    filteredItems.add(item);
                }
            }
            this.items = filteredItems;
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView gets 0 instead of a
        // NullPointerException.
        return (this.items != null && this.items.size() != 0) ? this.items.size() : 0;
    }


    public NewsItem getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItemViewType turns that into
        // -2, which lets isLargeCard look at position + 1 past the end safely.
        return position < items.size() && position >= 0 ? items.get(position) : null;
    }

    /**
     * Replaces the list as given, without the provider filter and without notifying observers, so
     * the caller has to trigger the refresh.
     */
    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    // Decides the tablet tile placement of a large card within a run of large cards
    public int isLargeCard(int position) {
        // 0 = Not Large
        // 1 = Large - Left tile in 2 Column
        // 2 = Large - Right tile in 2 Column
        int type = getItemViewType(position);
        // Run of large cards at positions 3, 4 and 5, with position 2 not large: 3 has run number
        // 1 and its next item is large, so it is a left tile (1). 4 has run number 2, which is
        // even, so it is a right tile (2). 5 has run number 3 and position 6 is not large, so the
        // odd card at the end gets 0 and keeps full margins.
        if (type == VIEW_TYPE_NEWS_NORMAL || type == VIEW_TYPE_NEWS_TWITTER_LARGE) {
            if (getLargeCardNumber(position) % 2 == 0) {
                return 2; // Card is Large and is Right Tile
            } else if (items.size() == 1 || getItemViewType(position + 1) == VIEW_TYPE_NEWS_NORMAL || getItemViewType(position + 1) == VIEW_TYPE_NEWS_TWITTER_LARGE) {
                return 1; // Card is large and is Left Tile
            }
        }
        return 0; // Card is not large
    }

    /**
     * Returns the length of the run of consecutive large cards that ends at position, counting
     * backwards; it is 0 when the item at position is not large itself.
     */
    public int getLargeCardNumber(int position) {
        int count = 0;
        int t = position;
        while (t >= 0 && (getItemViewType(t) == VIEW_TYPE_NEWS_NORMAL || getItemViewType(t) == VIEW_TYPE_NEWS_TWITTER_LARGE)) {
            count++;
            t--;
        }
        return count;
    }


    @Override
    public int getItemViewType(int position) {
        NewsItem item = getItem(position);
        if (item == null) {
            // Marks a position with no item; onCreateViewHolder has no case for it and throws.
            return -2;
        }

        // Lower-cased so the match ignores case; any string without a case below falls through to
        // the normal news layout.
        String type = item.getViewType().toLowerCase();
        switch (type) {
            case "news":
                // A featured item flagged small maps to VIEW_TYPE_NEWS_FEATURED_LARGE, which
                // onCreateViewHolder inflates with the same small layouts as VIEW_TYPE_NEWS_SMALL.
                if (item.isFeatured()) {
                    if (item.isSmall()) {
                        return VIEW_TYPE_NEWS_FEATURED_LARGE;
                    }
                    return VIEW_TYPE_NEWS_FEATURED_NORMAL;
                }
                if (item.isSmall()) {
                    return VIEW_TYPE_NEWS_SMALL;
                }
                return VIEW_TYPE_NEWS_NORMAL;
            case "video":
                return VIEW_TYPE_YOUTUBE_LARGE;
            case "brightcove-video":
                if (item.isSmall()) {
                    return VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_SMALL;
                } else {
                    return VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_NORMAL;
                }
            case "web":
                return getWebItemType(item);
            case "ad-banner":
                return VIEW_TYPE_NEWS_AD_BANNER;
            case "ad-native":
                return VIEW_TYPE_NEWS_AD_NATIVE;
            case "poll":
                return VIEW_TYPE_NEWS_POLL;
        }

        return VIEW_TYPE_NEWS_NORMAL;
    }

    /**
     * Attached media picks the media card (image, tapped-to-play video, or inline video); without
     * media, small items get the tweet-style card and the rest the normal card.
     */
    public int getWebItemType(NewsItem item) {
        if (item.hasMediaAttached()) {
            if (!item.hasMediaVideo()) {
                return VIEW_TYPE_WEB_MEDIA_IMAGE;
            }

            if (item.getMedia().isPlayInline()) {
                return VIEW_TYPE_WEB_MEDIA_VIDEO_INLINE;
            }
            return VIEW_TYPE_WEB_MEDIA_VIDEO;
        }

        if (item.isSmall()) {
            return VIEW_TYPE_NEWS_TWITTER;
        }
        return VIEW_TYPE_NEWS_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder vh = null;

        switch (viewType) {
            case VIEW_TYPE_NEWS_NORMAL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.news_item_normal_tablet : R.layout.sm_news_item_normal, parent, false);
                vh = new NewsViewHolder(view);
                break;

            case VIEW_TYPE_NEWS_SMALL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.news_item_normal_small_tablet : R.layout.sm_news_item_normal_small, parent, false);
                vh = new NewsViewHolder(view);
                break;

            // Same layouts as VIEW_TYPE_NEWS_SMALL, with the condition written inverted.
            case VIEW_TYPE_NEWS_FEATURED_LARGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(!isTablet ? R.layout.sm_news_item_normal_small : R.layout.news_item_normal_small_tablet, parent, false);
                vh = new NewsViewHolder(view);
                break;

            case VIEW_TYPE_NEWS_FEATURED_NORMAL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.news_item_normal_featured_tablet : R.layout.sm_news_item_normal_featured, parent, false);
                vh = new NewsViewHolder(view);
                break;

            case VIEW_TYPE_YOUTUBE_LARGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.sm_news_item_youtube_tablet : R.layout.sm_news_item_youtube, parent, false);
                vh = new YoutubeViewHolder(view);
                break;

            case VIEW_TYPE_NEWS_TWITTER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.news_item_twitter_tablet : R.layout.sm_news_item_twitter, parent, false);
                vh = new TwitterViewHolder(view);
                break;

            case VIEW_TYPE_NEWS_TWITTER_LARGE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.sm_news_item_twitter_large_tablet : R.layout.sm_news_item_twitter_large, parent, false);
                vh = new NewsViewHolder(view);
                break;

            // The three web-media types share TwitterViewHolder; the helper methods also set
            // play-button visibility and the tap handler where it does not depend on the item.
            case VIEW_TYPE_WEB_MEDIA_IMAGE:
                vh = createTwitterMediaView(parent);
                break;

            case VIEW_TYPE_WEB_MEDIA_VIDEO:
                vh = createTwitterMediaVideoView(parent);
                break;

            case VIEW_TYPE_WEB_MEDIA_VIDEO_INLINE:
                vh = createTwitterMediaVideoInlineView(parent);
                break;

            case VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_NORMAL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.sm_news_item_brightcover_video_tablet : R.layout.sm_news_item_brightcover_video, parent, false);
                vh = new BrightcoverVideoViewHolder(view);
                break;

            case VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_SMALL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(isTablet ? R.layout.sm_news_item_brightcover_video_small_tablet : R.layout.sm_news_item_brightcover_video_small, parent, false);
                vh = new BrightcoverVideoViewHolder(view);
                break;

            // With ads disabled by the resource flag, an empty stub is still wrapped in an
            // AdViewHolder; bindViewAdsBanner checks the same flag and returns without touching
            // the holder.
            case VIEW_TYPE_NEWS_AD_BANNER:
                if (parent.getContext().getResources().getBoolean(R.bool.ads_enabled)) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(isTablet ? R.layout.ads_item_stub_tablet : R.layout.ads_item_stub, parent, false);
                    vh = new AdViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.empty_stub, parent, false);
                    vh = new AdViewHolder(view);
                }
                break;

            // Native ads get their own stub layout but are bound through the same banner path as
            // VIEW_TYPE_NEWS_AD_BANNER.
            case VIEW_TYPE_NEWS_AD_NATIVE:
                if (parent.getContext().getResources().getBoolean(R.bool.ads_enabled)) {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(isTablet ? R.layout.ads_fb_native_stub_tablet : R.layout.ads_fb_native_stub, parent, false);
                    vh = new AdViewHolder(view);
                } else {
                    view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.empty_stub, parent, false);
                    vh = new AdViewHolder(view);
                }
                break;

            case VIEW_TYPE_NEWS_POLL:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.news_item_poll, parent, false);
                vh = new PollViewHolder(view);
                break;

            default:
                // Reached for any type without a case, including the -2 that getItemViewType
                // returns for a position with no item.
                throw new RuntimeException("Unknown view type " + viewType);
        }

        return vh;
    }


    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TwitterViewHolder) {
            PlayerView playerView = ((TwitterViewHolder) holder).playerView;
            // The player is null on holders of the non-inline web types, which never set one up.
            if (playerView != null && playerView.getPlayer() != null) {
                playerView.getPlayer().release();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        NewsItem item = getItem(position);
        switch (type) {
            // Returns instead of breaking so the left/right margins that bindViewNewsStandard
            // picked for tablet tiles are not overwritten by the full margins at the end.
            case VIEW_TYPE_NEWS_NORMAL:
                bindViewNewsStandard((NewsViewHolder) holder, item, position);
                return;

            case VIEW_TYPE_NEWS_FEATURED_LARGE:
                // Small fields first, then the featured label and image on top of the same holder.
                bindViewNewsSmall((NewsViewHolder) holder, item);
                bindViewFeatured((NewsViewHolder) holder, item, position);
                break;

            case VIEW_TYPE_NEWS_SMALL:
                bindViewNewsSmall((NewsViewHolder) holder, item);
                break;

            case VIEW_TYPE_NEWS_FEATURED_NORMAL:
                // Also returns early; bindViewNewsStandard has already set the tablet margins for
                // this card.
                bindViewNewsStandard((NewsViewHolder) holder, item, position);
                bindViewFeatured((NewsViewHolder) holder, item, position);
                return;

            case VIEW_TYPE_YOUTUBE_LARGE:
                bindViewNewsYoutube((YoutubeViewHolder) holder, item);
                break;

            case VIEW_TYPE_NEWS_TWITTER:
                bindViewNewsTwitter((TwitterViewHolder) holder, item);
                break;

            case VIEW_TYPE_NEWS_TWITTER_LARGE:
                bindViewNewsStandard((NewsViewHolder) holder, item, position);
                break;

            case VIEW_TYPE_WEB_MEDIA_IMAGE:
                bindViewNewsTwitterMedia((TwitterViewHolder) holder, item);
                break;

            case VIEW_TYPE_WEB_MEDIA_VIDEO:
                bindViewNewsTwitterMediaVideo((TwitterViewHolder) holder, item);
                break;

            case VIEW_TYPE_WEB_MEDIA_VIDEO_INLINE:
                bindViewNewsTwitterMediaVideoInline((TwitterViewHolder) holder, item);
                break;

            case VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_NORMAL:
                bindViewNewsBrightcoverVideo((BrightcoverVideoViewHolder) holder, item);
                break;

            case VIEW_TYPE_NEWS_BRIGHTCOVE_VIDEO_SMALL:
                bindViewNewsBrightcoverVideo((BrightcoverVideoViewHolder) holder, item);
                break;

            case VIEW_TYPE_NEWS_AD_BANNER:
                bindViewAdsBanner((AdViewHolder) holder, item, position);
                break;

            case VIEW_TYPE_NEWS_AD_NATIVE:
                bindViewAdsBanner((AdViewHolder) holder, item, position);
                break;

            case VIEW_TYPE_NEWS_POLL:
                bindViewPoll((PollViewHolder) holder, item);
                break;

        }

        // Every other tablet card gets the full margin on both sides.
        if (isTablet) {
            setupItemMargins(holder, cardMargin, cardMargin);
        }

    }

    private void bindViewPoll(PollViewHolder holder, NewsItem item) {
        holder.txtTitle.setText(item.getHeadline());
        holder.txtQuestion.setText(item.getQuestion());

        if (!TextUtils.isEmpty(item.getTintColor())) {
            holder.txtTitle.setBackgroundColor(Color.parseColor(item.getTintColor()));
        }
        // Holders are reused, so the option rows of the previous poll are removed first or they
        // would pile up.
        holder.pollsContainer.removeAllViews();

        // Kept as a float so the share computed below is not integer division.
        float totalCount = 0;
        for (PollOption o : item.getPollOptions()){
            totalCount = totalCount + o.getCount();
        }

        for (PollOption option : item.getPollOptions()) {
            View pollView = LayoutInflater.from(holder.itemView.getContext()).inflate(R.layout.poll_line_view,holder.pollsContainer,false);

            // This option's share of all votes. For counts 30 and 10 the total is 40 and this
            // option's share is 0.75. The label side gets weight 0.75 and the tinted line gets 1 -
            // 0.75 = 0.25. With no votes at all every option's share is 0.
            float leftValue = totalCount > 0 ? option.getCount() / totalCount : 0;

            // The tinted line gets weight 1 - share and the count text gets weight share, so the
            // two split the row by the vote share.
            View leftLine = pollView.findViewById(R.id.left_value_line);
            if (!TextUtils.isEmpty(item.getTintColor())) {
                // Inserts 50 after the #, so a #RRGGBB tint becomes an #AARRGGBB string, the same
                // colour with an alpha byte that Color.parseColor accepts.
                leftLine.setBackgroundColor(Color.parseColor(item.getTintColor().replace("#","#50")));
            }
            ((LinearLayout.LayoutParams) leftLine.getLayoutParams()).weight=1-leftValue;


            TextView txtLeft = pollView.findViewById(R.id.txt_left_value);
            txtLeft.setText(option.getLabel());

            // Shows the option's count string; its weight below is the option's share.
            TextView txtRight = pollView.findViewById(R.id.txt_right_value);
            txtRight.setText(option.getCountString());
            ((LinearLayout.LayoutParams) txtRight.getLayoutParams()).weight=leftValue;

            holder.pollsContainer.addView(pollView);
        }
    }

    private void bindViewFeatured(NewsViewHolder holder, NewsItem item, int position) {
        holder.txtFeatured.setVisibility(View.VISIBLE);
        holder.txtFeatured.setText(item.getFeaturedHeadline());
        // A colour string that Color.parseColor rejects is ignored, and the label keeps whatever
        // background it had.
        try {
            holder.txtFeatured.setBackgroundColor(Color.parseColor(item.getFeaturedColor()));
        } catch (Exception ignored) {
        }

        holder.imgFeatured.setVisibility(View.VISIBLE);
        // Placeholder 0 means loadVersionedImage sets none.
        loadVersionedImage(holder.imgFeatured, item.getFeaturedImage(), "480x45", 0);
    }

    private RecyclerView.ViewHolder createTwitterMediaView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isTablet ? R.layout.news_item_twitter_media_tablet : R.layout.sm_news_item_twitter_media, parent, false);
        TwitterViewHolder vh = new TwitterViewHolder(view);
        vh.imgPlayButton.setVisibility(View.GONE);
        // The handler reads the URL from the view at tap time, so it can be set once when the
        // holder is created; bindViewNewsTwitterMedia stores the URL on every bind.
        vh.mediaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                zoomImageFromThumbNew((SMImageView) view);
            }
        });
        return vh;
    }

    private RecyclerView.ViewHolder createTwitterMediaVideoView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isTablet ? R.layout.sm_news_item_twitter_media_tablet : R.layout.sm_news_item_twitter_media, parent, false);
        TwitterViewHolder vh = new TwitterViewHolder(view);
        // The tap handler for this type needs the item's media, so it is attached on each bind in
        // bindViewNewsTwitterMediaVideo, not here.
        vh.imgPlayButton.setVisibility(View.VISIBLE);
        return vh;
    }

    private RecyclerView.ViewHolder createTwitterMediaVideoInlineView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(isTablet ? R.layout.sm_news_item_twitter_media_inline_tablet : R.layout.sm_news_item_twitter_media_inline, parent, false);
        // Nothing extra is set up here; the player is initialised on each bind and released in
        // onViewRecycled.
        return new TwitterViewHolder(view);
    }


    /**
     * When ads are enabled, the banner for a position is created, attached to bannerParent and
     * loaded only on its first bind. Later binds of that position move the cached view into the
     * holder bound to it, if it is not there already. If the factory returns null, the holder is
     * emptied, nothing is cached and creation is retried on the next bind.
     */
    private void bindViewAdsBanner(AdViewHolder holder, NewsItem item, int position) {
        if (holder.itemView.getContext().getResources().getBoolean(R.bool.ads_enabled)) {
            BaseBannerView bannerView = bannerViewHash.get(position);
            if (bannerView == null) {
                // Built from the item's banner list the first time this position is bound.
                bannerView = BannerViewFactory.create(holder.bannerParent.getContext(), item.getBannerList());
                if (bannerView == null) {
                    // Clears any banner of another position that the reused holder still shows; a
                    // later bind of this position retries creation.
                    holder.bannerParent.removeAllViews();
                    return;
                }

                this.bannerViewHash.put(position, bannerView);
                // The container takes full width and content height before the banner is added.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                holder.bannerParent.setLayoutParams(layoutParams);
                showBanner(holder, bannerView);
                // Loading happens only on first creation; later binds move the already loaded view
                // without reloading it.
                bannerView.loadAd();
            } else if (bannerView.getView().getParent() != holder.bannerParent) {
                // The holder may be a different one, or show another position's banner.
                showBanner(holder, bannerView);
            }

            // The null check covers positions that were never flagged.
            if (forceAdsLoadHash.get(position) != null && forceAdsLoadHash.get(position)) {
                loadAdv(position);
            }

            forceAdsLoadHash.put(position, false);
        }
    }

    /**
     * Moves the banner's view into the holder, out of any holder that showed it before, in place
     * of what the holder showed.
     */
    private void showBanner(AdViewHolder holder, BaseBannerView bannerView) {
        // A View can have only one parent and addView throws if it already has one, so the banner
        // is detached from its old container first.
        if (bannerView.getView().getParent() != null) {
            ((ViewGroup) bannerView.getView().getParent()).removeView(bannerView.getView());
        }
        holder.bannerParent.removeAllViews();
        holder.bannerParent.addView(bannerView.getView());
        // The container shows the banner's own placeholder resource as its background.
        holder.bannerParent.setBackgroundResource(bannerView.getPlaceholderResource());
    }

    public void loadAdv(int position) {

    }

    private void bindViewNewsSmall(NewsViewHolder holder, NewsItem item) {
        // getDateTime is taken as epoch milliseconds by the Date(long) constructor.
        Date articleDate = new Date(item.getDateTime());
        holder.dateView.setText(DateUtils.getTimeSince(articleDate));
        holder.headlineView.setText(item.getHeadline());
        try {
            if (!TextUtils.isEmpty(item.getImageUrl())) {
                // Uses the 120x120 URL template. When the URL is empty, nothing is loaded.
                Picasso.get().load(ImageUtils.createUrlByTemplate(item.getImageUrl(), "120x120"))
                        .placeholder(R.drawable.news_normal_small_placeholder)
                        .into(holder.articleImageView);
            }
        } catch (Exception e) {
            // Any failure building or starting the load is only logged; the holder keeps what it
            // showed.
            Timber.e(e, "Can't load image");
        }
    }

    private void bindViewNewsStandard(NewsViewHolder holder, NewsItem item, int position) {
        Date articleDate = new Date(item.getDateTime());
        holder.dateView.setText(DateUtils.getTimeSince(articleDate));
        holder.headlineView.setText(item.getHeadline());

        if (isTablet) {
            // Must run on each bind, because the same holder can move between left tile, right
            // tile and normal positions.
            setupTabletItemLayoutMargin(holder, position);
        }

        // Only set when the holder has a txtArticle view.
        if (holder.txtArticle != null) {
            holder.txtArticle.setText(item.getAbstractText());
        }

        try {
            // No image URL but teams attached shows the versioned placeholder image at 704x656;
            // otherwise loadNewsImage is used, which shows the drawable itself when the URL is
            // empty.
            if (TextUtils.isEmpty(item.getImageUrl()) && !Utils.isEmpty(item.getTeams())) {
                loadVersionedImage(holder.articleImageView,
                        item.getImagePlaceholder(),
                        "704x656",
                        R.drawable.news_article_placeholder_bak);
            } else {
                loadNewsImage(holder.articleImageView, item.getImageUrl(), R.drawable.news_article_placeholder_bak);
            }
            // Source logo at 225x75 with no placeholder; when its versioned URL is empty,
            // loadVersionedImage leaves the view unchanged.
            loadVersionedImage(holder.imgSource, item.getNewsSourceImage(), "225x75", 0);

        } catch (Exception e) {
            // Any failure above falls back to the article placeholder drawable.
            Timber.e(e, "Can't load placeholder");
            holder.articleImageView.setImageResource(R.drawable.news_article_placeholder_bak);
        }
    }

    private void bindViewNewsBrightcoverVideo(BrightcoverVideoViewHolder holder, NewsItem item) {
        Context ctx = holder.imgVideo.getContext();
        Date articleDate = new Date(item.getDateTime());
        holder.txtDate.setText(DateUtils.getTimeSince(articleDate));
        holder.txtHeading.setText(item.getHeadline());

        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.get().load(item.getImageUrl()).placeholder(R.drawable.news_article_placeholder_bak).into(holder.imgVideo);
        }

        // The featured band is shown only when the layout has it and the item has a featured
        // headline.
        if (holder.txtFeatured != null && !TextUtils.isEmpty(item.getFeaturedHeadline())) {
            holder.txtFeatured.setVisibility(View.VISIBLE);
            holder.txtFeatured.setText(item.getFeaturedHeadline());
            holder.txtFeatured.setBackgroundColor(Color.parseColor(item.getFeaturedColor()));

            // The featured image uses the same versioned 480x45 template as bindViewFeatured.
            String imgUrl = ImageUtils.createVersionedImageUrl(ctx, item.getFeaturedImage(), "480x45");

            holder.imgFeatured.setVisibility(View.VISIBLE);
            Picasso.get().load(imgUrl).into(holder.imgFeatured);
        } else if (holder.txtFeatured != null) {
            // A recycled holder may still show an earlier featured item's label and image.
            holder.txtFeatured.setVisibility(View.GONE);
            holder.imgFeatured.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getImageUrl())) {
            Picasso.get().load(item.getImageUrl())
                    .placeholder(R.drawable.news_article_placeholder_bak)
                    .into(holder.imgVideo);
        }
    }

    private void setupTabletItemLayoutMargin(RecyclerView.ViewHolder holder, int position) {
        // Left tiles lose their right margin and right tiles their left margin, so a pair of large
        // cards meets in the middle; case 0 keeps both margins.
        switch (isLargeCard(position)) {
            case 0: // Normal card
                setupItemMargins(holder, cardMargin, cardMargin);
                break;
            case 1: // Large card, Left tile
                setupItemMargins(holder, cardMargin, 0);
                break;
            case 2: // Large card, Right tile
                setupItemMargins(holder, 0, cardMargin);
                break;
        }
    }

    private void setupItemMargins(RecyclerView.ViewHolder holder, int left, int right) {
        // Only grid layout params are changed; with any other LayoutManager the margins stay as
        // they are.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).leftMargin = left;
            ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).rightMargin = right;
        }
    }

    private void bindViewNewsYoutube(YoutubeViewHolder holder, NewsItem item) {
        Date youtubeArticleDate = new Date(item.getDateTime());
        holder.dateView.setText(DateUtils.getTimeSince(youtubeArticleDate));
        holder.headlineView.setText(item.getHeadline());
        // Uses loadNewsImage, so an empty thumbnail URL shows the placeholder instead of a stale
        // image.
        loadNewsImage(holder.thumbnailView, item.getImageUrl(), R.drawable.news_article_placeholder_bak);
    }

    private void bindViewNewsTwitter(final TwitterViewHolder holder, final NewsItem item) {
        Date twitterArticleDate = new Date(item.getDateTime());
        holder.dateView.setText(DateUtils.getTimeSince(twitterArticleDate));
        // The tweet-style card puts the abstract in the main text view and the headline and
        // sub-headline in the two name lines.
        holder.headlineView.setText(item.getAbstractText());
        holder.nameView.setText(item.getHeadline());
        holder.subNameView.setText(item.getSubHeadline());
        loadVersionedImage(holder.imgSource, item.getNewsSourceImage(), "225x75", 0);
        loadNewsImage(holder.twitterThumbnailView, item.getImageUrl(), R.drawable.news_normal_small_placeholder);
    }

    private void bindViewNewsTwitterMedia(final TwitterViewHolder holder, final NewsItem item) {
        // Fall back to the item link when no media is attached
        String link;
        if (item.getMedia() != null) {
            link = item.getMedia().getUrl();
        } else {
            link = item.getLink();
        }

        // Common bindings
        Date twitterArticleDate = new Date(item.getDateTime());
        if (holder.mediaImageView != null) {
            // The image id stored here is what zoomImageFromThumbNew opens on tap.
            holder.mediaImageView.setVisibility(View.VISIBLE);
            holder.mediaImageView.setImageId(link);
        }

        holder.dateView.setText(DateUtils.getTimeSince(twitterArticleDate));
        holder.headlineView.setText(item.getAbstractText());
        holder.nameView.setText(item.getHeadline());
        holder.subNameView.setText(item.getSubHeadline());

        loadVersionedImage(holder.imgSource, item.getNewsSourceImage(), "225x75", 0);
        loadNewsImage(holder.twitterThumbnailView, item.getImageUrl(), R.drawable.news_normal_small_placeholder);

        // Only non-inline media is loaded into the image view. For inline media,
        // bindViewNewsTwitterMediaVideoInline adds the player.
        if (item.getMedia() != null && !item.getMedia().isPlayInline()) {
            holder.mediaImageView.getLayoutParams().width = screenWidth;
            // Height follows the media ratio. With screenWidth 1048 and ratio 0.5625, the height
            // is (int) 589.5 = 589.
            holder.mediaImageView.getLayoutParams().height = (int) (item.getMedia().getRatio() * screenWidth);
            Picasso.get().load(link)
                    .placeholder(R.drawable.news_twitter_media_placeholder).into(holder.mediaImageView);
        }
    }

    private void bindViewNewsTwitterMediaVideo(final TwitterViewHolder holder, final NewsItem item) {

        // Binds the text fields and the preview image first; only the tap behaviour differs for
        // this type.
        bindViewNewsTwitterMedia(holder, item);

        holder.mediaImageView.setVisibility(View.VISIBLE);

        // Additional bindings
        holder.mediaImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startTwitterVideo(holder.itemView.getContext(), item.getMedia());
            }
        });
    }

    private void bindViewNewsTwitterMediaVideoInline(final TwitterViewHolder holder, final NewsItem item) {
        bindViewNewsTwitterMedia(holder, item);
        // The player is created on each bind from the media's video URL; onViewRecycled releases
        // it.
        NewsTwitterVideoDialogActivity.initializePlayer(holder.playerView, item.getMedia().getVideoUrl(), true);
        // Sized the same way as the media image: screenWidth wide and ratio times screenWidth
        // high.
        holder.playerView.getLayoutParams().width = screenWidth;
        holder.playerView.getLayoutParams().height = (int) (item.getMedia().getRatio() * screenWidth);
    }

    /**
     * Uses the 800x360 URL template. An empty URL or any exception puts the placeholder drawable
     * in directly, so a reused view never keeps an old image.
     */
    private void loadNewsImage(ImageView view, String imageUrl, int placeHolder) {
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                Picasso.get().load(ImageUtils.createUrlByTemplate(
                        imageUrl, "800x360"))
                        .placeholder(placeHolder)
                        .into(view);
            } else {
                view.setImageResource(placeHolder);
            }
        } catch (Exception e) {
            view.setImageResource(placeHolder);
        }
    }

    /**
     * Does nothing for a null view or an empty versioned URL, so the view keeps its previous
     * image.
     */
    private void loadVersionedImage(ImageView imageView, String imageString, String template, int placeHolder) {
        if (imageView != null) {
            Context ctx = imageView.getContext();
            String imgUrl = ImageUtils.createVersionedImageUrl(ctx, imageString, template);
            if (!TextUtils.isEmpty(imgUrl)) {
                RequestCreator picasso = Picasso.get().load(imgUrl);
                // Callers pass 0 to mean no placeholder, so the placeholder is only applied when a
                // resource is given.
                if (placeHolder != 0) {
                    picasso.placeholder(placeHolder);
                }
                picasso.into(imageView);
            }
        }
    }

    private void zoomImageFromThumbNew(SMImageView view) {
        Intent newIntent = new Intent(view.getContext(), NewsImageViewerDialogActivity.class);
        // The id is the media URL or item link stored in bindViewNewsTwitterMedia; it is passed on
        // as the imageId extra.
        String url = view.getImageId();
        newIntent.putExtra("imageId", url);
        view.getContext().startActivity(newIntent);
    }

    private void startTwitterVideo(Context ctx, NewsItem.Media media) {
        Intent newIntent = new Intent(ctx, NewsTwitterVideoDialogActivity.class);
        // The media object itself is passed as the news_media extra for the video dialog to play.
        newIntent.putExtra("news_media", media);
        ctx.startActivity(newIntent);
    }


    public void pauseAdv() {
        if (adView != null) {
            adView.pause();
        }
    }

    public void destroyAdv() {
        if (adView != null) {
            // Also clears adsLoaded. destroyAdv2 detaches the view from its parent instead and
            // leaves that flag as it is.
            adView.destroy();
            adView = null;
            adsLoaded = false;
        }
    }

    public void destroyAdv2(){
        if (adView != null) {
            adView.destroy();
            // Detaches the destroyed view from its container before the reference is dropped.
            ViewGroup parent = (ViewGroup)adView.getParent();
            parent.removeView(adView);
            adView = null;
        }
    }


    /**
     * Shared by the normal, small, featured and large tweet-style layouts; ButterKnife binds every
     * field in the constructor.
     */
    public static class NewsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.news_article_image)
        ImageView articleImageView;
        @BindView(R.id.date_text)
        TextView dateView;
        @BindView(R.id.headline_text)
        TextView headlineView;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.txt_article)
        TextView txtArticle;
        @BindView(R.id.txt_featured)
        TextView txtFeatured;
        @BindView(R.id.img_featured)
        ImageView imgFeatured;
        @BindView(R.id.img_news_source)
        ImageView imgSource;

        public NewsViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * pollsContainer is emptied and refilled with one row per option on each bind.
     */
    public static class PollViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_title)
        TextView txtTitle;
        @BindView(R.id.txt_question)
        TextView txtQuestion;
        @BindView(R.id.polls_container)
        ViewGroup pollsContainer;


        public PollViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }


    /**
     * txtFeatured and imgFeatured are shown or hidden on each bind depending on the item's
     * featured headline.
     */
    public static class BrightcoverVideoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txt_featured)
        TextView txtFeatured;
        @BindView(R.id.img_featured)
        ImageView imgFeatured;
        @BindView(R.id.img_video)
        ImageView imgVideo;
        @BindView(R.id.txt_heading)
        TextView txtHeading;
        @BindView(R.id.txt_date)
        TextView txtDate;

        public BrightcoverVideoViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Used by the tweet-style card and all three web-media types; its player is released in
     * onViewRecycled.
     */
    public static class TwitterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.twitter_image)
        ImageView twitterThumbnailView;
        @BindView(R.id.twitter_subname)
        TextView subNameView;
        @BindView(R.id.twitter_name)
        TextView nameView;
        @BindView(R.id.twitter_text)
        TextView headlineView;
        @BindView(R.id.twitter_date)
        TextView dateView;
        @BindView(R.id.img_news_source)
        ImageView imgSource;
        @BindView(R.id.img_play_button)
        View imgPlayButton;
        @BindView(R.id.media_view)
        View mediaView;
        @BindView(R.id.media_image_view)
        SMImageView mediaImageView;
        @BindView(R.id.player_view)
        PlayerView playerView;

        public TwitterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Holds the heading, date and thumbnail views of the video card.
     */
    public static class YoutubeViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.youtube_heading)
        TextView headlineView;
        @BindView(R.id.youtube_date)
        TextView dateView;
        @BindView(R.id.youtube_image)
        ImageView thumbnailView;

        public YoutubeViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Unlike the other holders it is an inner class, so each instance keeps a reference to the
     * adapter; bannerParent receives banner views through showBanner.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.banner_parent)
        ViewGroup bannerParent;

        public AdViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
