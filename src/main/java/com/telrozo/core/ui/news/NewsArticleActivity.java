/*
 * Shows one news article. onCreate takes a partial NewsItem from the intent or saved state, fills
 * the headline, author, date and image at once, shows the progress view and starts
 * NewsArticleSyncService. The service's NewsArticleSyncFinishedEvent, received only between
 * onResume and onPause, starts loader 19, which reads the full item from the database. initMatch
 * then either starts loader 5 for the matches behind any odds slips or goes straight to
 * PostLoadTask. PostLoadTask parses the body off the main thread, and setupArticleViews builds the
 * body through the FeedItemDisplayFragment singleton, then adds scroll tracking and audio
 * controls. Separately, onCreate decides whether an interstitial is made, and back navigation
 * shows it.
 */
package com.telrozo.core.ui.news;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ShareCompat;
import androidx.core.app.SharedElementCallback;
import androidx.core.widget.NestedScrollView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.event.AudioProgressEvent;
import com.telrozo.core.event.NewsArticleSyncFinishedEvent;
import com.telrozo.core.feed.parser.SMFeedItemParse;
import com.telrozo.core.media.PodcastAudioService;
import com.telrozo.core.service.NewsArticleSyncService;
import com.telrozo.core.ui.BaseLifecycleActivity;
import com.telrozo.core.ui.FeedItemDisplayFragment;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.ui.adapter.NewsArticlesOddsMatchSlipsRecyclerViewAdapter;
import com.telrozo.core.ui.ads.interstitial.BaseInterstitialView;
import com.telrozo.core.ui.ads.interstitial.InterstitialViewFactory;
import com.telrozo.core.util.CircleImageTransform;
import com.telrozo.core.util.DateUtils;
import com.telrozo.core.util.EdgeToEdgeUtils;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;
import com.telrozo.core.util.ViewUtils;
import com.telrozo.core.util.ViewUtilsExtensions;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity dedicated to showing a full news article. Mostly uses another fragment for rendering article body items.
 * <p>
 * Loads the full news item details (including full article body) from db or server if necessary.
 *
 */
public class NewsArticleActivity extends BaseLifecycleActivity
{
    /**
     * Runs once when the class loads, before any instance exists, so AppCompat views inflated here
     * can use vector drawables referenced from resources.
     */
    static
    {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The bound views stay null until ButterKnife.bind runs in onCreate after setContentView.
     */
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.article_container)
    LinearLayout articleContainer;

    @BindView(R.id.img_article)
    ImageView imgArticle;

    @BindView(R.id.txt_headline)
    TextView txtHeadline;

    @BindView(R.id.txt_date)
    TextView txtDate;

    @BindView(R.id.txt_featured)
    TextView txtFeatured;

    @BindView(R.id.author_name)
    TextView authorName;

    @BindView(R.id.author_image)
    ImageView authorImage;

    @BindView(R.id.text_container)
    LinearLayout textContainer;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.loading)
    View loading;

    @BindView(R.id.empty_news_article)
    View emptyNewsArticle;

    /**
     * Starts as the partial item from the intent or saved state. ArticleCursorLoaderCallback
     * replaces it with the full database item once the article is loaded.
     */
    private NewsItem newsItem;
    /**
     * Set by setupArticleViews so the body is built only once. It also stops the empty view from
     * replacing a body that is already shown.
     */
    boolean loadDone = false;
    /**
     * Set after the first shared-element end so that later callbacks neither fade nor reveal the
     * container again.
     */
    private boolean enterAnimationDone = false;
    private TextView txtTimeline;
    private ProgressBar progressBarAudio;
    private AppCompatSeekBar seekBarAudio;
    private ImageButton btnPlay;
    private ImageButton btnClose;
    private ImageButton btnPause;
    /**
     * Null until the first parse starts, and every starter checks for null. The exception is
     * onResume, which replaces a task that onPause cancelled before the body was built.
     */
    private AsyncTask postTask;
    private static final String ADS_KEY = "adsKey";
    private VisualStatStyles.Audio audioItem;
    /**
     * Edge flag: an impression is tracked only when the slip becomes fully visible, not on every
     * scroll event while it stays visible.
     */
    private boolean isSlipOnScreen = false;
    /**
     * True when the last onScrolled call of the slip list had a non-zero horizontal delta.
     */
    private boolean isSlipScrolled = false;
    /**
     * Cleared when a drag starts and set after a slip event is tracked at idle, so each swipe
     * yields at most one event.
     */
    private boolean dataCaptured;
    /**
     * The slip used for impression tracking. It is saved as "tracking_data" and defaults to the
     * first row when nothing was swiped or restored.
     */
    private VisualStatStyles.OddsMatchSlip oddsItemData;
    /**
     * Id of the article's ad body item, passed to the fragment's resume, pause and destroy calls.
     * It is also saved across recreation.
     */
    private String adsKey;

    private boolean isFromNotification;
    /**
     * Built by initMatch from the parser's odds rows. It stays null when the article has no odds
     * slip.
     */
    private List<String> matchIdsList;
    private SettingsResponse.Banner banner;
    /**
     * Today at zero time, set only when a banner exists. loadAd stores it as the prompt date.
     */
    private Date currDate;

    /**
     * Created only when initAdInterstitial's rules allow it. When it is non-null, onBackPressed
     * loads the ad.
     */
    private BaseInterstitialView interstitialView;

    private boolean isShown;
    /**
     * Number of article opens toward the banner's prompt counter, persisted through
     * SettingsManager.
     */
    private int counter = 0;
    private boolean isPlayedClickedSecondTime = false;

    /**
     * Empty until the matches loader returns at least one row.
     */
    private List<Match> matchesDataList = new ArrayList<>();
    private List<VisualStatStyles.OddsMatchSlip> oddsDataList = new ArrayList<>();

    /**
     * Loads the Match rows for matchIdsList, then starts body parsing, so the odds slips are built
     * with their matches.
     */
    class MatchesCursorLoaderCallback implements LoaderManager.LoaderCallbacks<List<Match>>
    {
        @Override
        public Loader<List<Match>> onCreateLoader(int id, Bundle args)
        {
            // Null ids are dropped and the rest trimmed, so the number of placeholders equals the
            // number of arguments. Example: [" 12", null, "34"] gives ["12","34"], placeholders
            // "?,?" and "id IN (?,?)".
            List<String> ids = new ArrayList<>();
            for (String matchId : matchIdsList)
            {
                if (matchId != null)
                {
                    ids.add(matchId.trim());
                }
            }
            String placeholders = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));

            // Ids go in as bound selection arguments rather than being joined into the SQL text.
            return CursorLoaderBuilder.forUri(Match.Db.CONTENT_URI)
                    .projection(Match.PROJECTION_FIXTURE)
                    .where("id IN (" + placeholders + ")", ids.toArray(new String[0]))
                    .transformRow(Match.TRANSFORM_CURSOR)
                    .build(getApplicationContext());
        }

        @Override
        public void onLoadFinished(Loader<List<Match>> loader, List<Match> data)
        {
            // Matches only replace the list when at least one row comes back. Parsing starts
            // either way, so an article whose matches are not stored still shows its body, without
            // the slips. The null check on postTask keeps body parsing to a single run per activity.
            if (data.size() > 0)
            {
                matchesDataList = data;
            }
            if (postTask == null)
            {
                postTask = new PostLoadTask().execute();
            }
        }

        @Override
        public void onLoaderReset(Loader<List<Match>> loader)
        {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before the layout is set because it only reads settings and the banner. Its result
        // is used later on back.
        initAdInterstitial();

        setContentView(R.layout.activity_news_article);
        ButterKnife.bind(this);

        // On recreation the saved item is used, which is the full item if it had loaded before the
        // state was saved.
        newsItem = savedInstanceState == null ? getIntent().getParcelableExtra("news_item") : savedInstanceState.getParcelable("news_item");

        // Shared-element setup and screen tracking happen only on first creation, so a rotation
        // does not count another view.
        if (savedInstanceState == null)
        {
            setupSharedAnimation();

            // Track screen view
            AnalyticsBuilder.trackFBScreenViewEvent("News Article");

            if (newsItem != null)
            {
                SMApplicationCore.getInstance().trackScreen("News Article", newsItem.getId());
                SMApplicationCore.getInstance().trackFBScreen(this, "News Article: " + newsItem.getId());
            }
        }
        else
        {
            // re-store ad key as it's needed to do ad callback operations
            adsKey = (String) savedInstanceState.get(ADS_KEY);
        }

        isFromNotification = getIntent().getBooleanExtra("from_notification", false);

        setupActionBar();
        setupTitleViews();
        // The progress view stays up until setupArticleViews runs or the article loader finds no
        // article.
        showProgress(true);
        // Runs on every creation, including recreation. The finished event it posts drives all
        // further loading.
        startSyncService();
    }

    /**
     * Case 1: with a prompt counter of 0, an interstitial is made at most once per day, when today
     * is after the stored date. Case 2: a positive counter counts opens on new days and makes the
     * interstitial when the count reaches it. Example: counter 3, stored 1, new day: count becomes
     * 2 and is saved. On the next new day it reaches 3 and the view is made, but that value is not
     * saved, so until an ad is shown every new day reaches 3 again. Case 3: a negative counter
     * makes nothing and saves nothing.
     */
    private void initAdInterstitial()
    {
        banner = SMApplicationCore.getInstance().getInterstitialBanners("news-article");

        if (banner != null)
        {

            // Zeroing the time lets after() compare calendar days against the date read from
            // preferences.
            currDate = DateUtils.getZeroTimeDate(Calendar.getInstance().getTime());
            Date prevDate = DateUtils.getPreferenceDate(this, currDate, false);

            if (banner.getPromptCounter() == 0)
            {
                if (currDate.after(prevDate))
                {
                    interstitialView = InterstitialViewFactory.create(this, "news-article");
                }
            }
            else
            {
                counter = SettingsManager.getNewsArticleCounter(this);

                if (currDate.after(prevDate) && banner.getPromptCounter() != 0)
                {
                    counter++;
                }

                if (banner.getPromptCounter() > 0 && counter == banner.getPromptCounter())
                {
                    if (currDate.after(prevDate))
                    {
                        interstitialView = InterstitialViewFactory.create(this, "news-article");
                    }
                }
                else if (banner.getPromptCounter() > 0)
                {
                    SettingsManager.setNewsArticleCounter(this, counter);
                }
            }
        }
    }

    /**
     * Each interstitial kind present calls loadAd, and isShown keeps the result of the last call.
     */
    private void loadAd(Date currDate)
    {
        if(interstitialView.getPublisherView() != null){
            isShown = interstitialView.loadAd(this);
        }
        if(interstitialView.getFBInterstitialView() != null){
            isShown = interstitialView.loadAd(this);
        }

        if (isShown)
        {
            // When shown, the day is saved as yyyy-MM-dd and the counter reset to 0, so
            // initAdInterstitial starts a new cycle.
            SettingsManager.setNewsPromptViewDate(this, new SimpleDateFormat("yyyy-MM-dd").format(currDate));
            SettingsManager.setNewsArticleCounter(this, 0);
        }
    }

    private void setupSharedAnimation()
    {
        // Utils.isSamsungDevice returns early, so neither the fade nor the reveal callback is
        // registered.
        if (Utils.isSamsungDevice())
        {
            return;
        }

        ActivityCompat.setEnterSharedElementCallback(this, new SharedElementCallback()
        {
            @Override
            public void onSharedElementEnd(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots)
            {
                super.onSharedElementEnd(sharedElementNames, sharedElements, sharedElementSnapshots);

                // Once the first transition has ended, later shared-element callbacks leave the
                // container alone.
                if (enterAnimationDone) return;

                articleContainer.setVisibility(View.VISIBLE);

                enterAnimationDone = true;
            }

            @Override
            public void onSharedElementStart(List<String> sharedElementNames, List<View> sharedElements, List<View> sharedElementSnapshots)
            {
                super.onSharedElementStart(sharedElementNames, sharedElements, sharedElementSnapshots);

                if (enterAnimationDone) return;

                // The container fades from transparent to opaque over 500 ms while the shared
                // element moves.
                articleContainer.setAlpha(0.0f);
                articleContainer.animate()
                        .alpha(1.0f)
                        .setDuration(500)
                        .setInterpolator(new AccelerateInterpolator())
                        .start();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // All three keys are read back: ADS_KEY and news_item in onCreate, tracking_data in
        // onRestoreInstanceState.
        outState.putString(ADS_KEY, adsKey);
        outState.putSerializable("tracking_data", oddsItemData);
        outState.putParcelable("news_item", newsItem);
    }

    @Override
    protected void onRestoreInstanceState(Bundle restoreState)
    {
        super.onRestoreInstanceState(restoreState);
        // Runs after onCreate, so the restored slip replaces the null default before any tracking.
        oddsItemData = (VisualStatStyles.OddsMatchSlip) restoreState.getSerializable("tracking_data");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registration is paired with onPause, so sync and audio events reach only the resumed
        // activity.
        EventBus.getDefault().register(this);

        // adsKey is null until an ad body item is built or the key is restored.
        FeedItemDisplayFragment.getInstance().resumeAdView(adsKey);
        // Parsing cancelled by onPause starts again, so the body is still shown.
        if (postTask != null && postTask.isCancelled() && !loadDone)
        {
            postTask = new PostLoadTask().execute();
        }
        // Re-runs slip tracking when returning to an article that already has odds rows.
        if (!Utils.isEmpty(oddsDataList))
        {
            oddsMatchSlipEventTracking();
        }
    }

    @Override
    public void onPause()
    {
        // The ad view is paused before super.onPause.
        FeedItemDisplayFragment.getInstance().pauseAdView(adsKey);

        super.onPause();
        EventBus.getDefault().unregister(this);

        // Parsing is cancelled while paused and started again by onResume. A cancelled AsyncTask
        // does not call onPostExecute, so setupArticleViews is skipped for it.
        if (postTask != null && postTask.getStatus() != AsyncTask.Status.FINISHED)
        {
            // Passing true also interrupts the worker thread if parsing is running.
            postTask.cancel(true);
        }
    }

    @Override
    public void onDestroy()
    {
        // The fragment is a shared singleton, so its ad and video views are released here.
        FeedItemDisplayFragment.getInstance().destroyAdView(adsKey);
        FeedItemDisplayFragment.getInstance().destroyBaseVideoView();
        // The odds rows live in a static list in the parser. Clearing it stops the next article
        // from reading this article's slips.
        SMFeedItemParse.setOddsRowList(new ArrayList<VisualStatStyles.OddsMatchSlip>());
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // super finishes the activity first. The up arrow is then hidden and the exit fade
        // started.
        super.onBackPressed();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        startExitAnimation();
        if (isFromNotification)
        {
            // From a notification, SplashActivity is also started.
            startActivity(new Intent(this, SplashActivity.class));
        }

        if (interstitialView != null)
        {
            loadAd(currDate);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_article, menu);

        MenuItem item;
        item = menu.findItem(R.id.menu_item_share);
        // The share item shows only with a non-empty sharing URL. invalidateOptionsMenu in
        // setupArticleViews re-runs this check with the full item.
        item.setVisible(!TextUtils.isEmpty(newsItem.getSharingUrl()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_item_share)
        {
            startShareArticleIntent();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startShareArticleIntent()
    {
        Bundle params = new Bundle();
        params.putString(AnalyticsBuilder.smParam_title_key, newsItem.getHeadline());
        SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_article_share, params);
        SMApplicationCore.getInstance().trackEvent("News Article Share");

        // The sharing text becomes the chooser title and the URL is the shared plain text.
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setChooserTitle(newsItem.getSharingText())
                .setText(newsItem.getSharingUrl())
                .startChooser();
    }

    private void startExitAnimation()
    {
        if (Utils.isSamsungDevice())
        {
            return;
        }

        String newsType = getIntent().getStringExtra("news_type");
        // Any news_type other than "small" gets a 250 ms fade. "small" or a missing extra gets 50
        // ms.
        int animDuration = (newsType != null && !newsType.equals("small")) ? 250 : 50;

        articleContainer.animate()
                .alpha(0)
                .setDuration(animDuration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new Animator.AnimatorListener()
                {
                    @Override
                    public void onAnimationStart(Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation)
                    {
                        // Setting GONE at the end keeps the container hidden after the fade,
                        // during the finishing transition.
                        articleContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation)
                    {
                    }
                })
                .start();
    }

    /**
     * Uses local variables (NewsItem) to populate the title views (title, date, etc...).
     */
    private void setupTitleViews()
    {
        // Set "headline"
        txtHeadline.setText(newsItem.getHeadline());
        // With no author, the name and avatar are hidden, the text block is padded 24 dp left and
        // 8 dp top, and the date is set to 15 sp.
        if (newsItem.getAuthor() != null)
        {
            // Set "by"
            authorName.setText(getResources().getString(R.string.news_article_by, newsItem.getAuthor().getName()));
            Picasso.get()
                    .load(newsItem.getAuthor().getImage())
                    .transform(new CircleImageTransform(true))
                    .into(authorImage);
        }
        else
        {
            authorName.setVisibility(View.GONE);
            authorImage.setVisibility(View.GONE);
            textContainer.setPadding(Utils.dpToPx(this, 24),
                    Utils.dpToPx(this, 8), 0, 0);
            txtDate.setTextSize(15);
        }
        // Set date
        Date date = new Date(newsItem.getDateTime());
        // Gives the full month name, day and year, a dash, then the time in the locale's short
        // time format.
        txtDate.setText(String.format("%s - %s", DateUtils.createStringFromDate(date, "MMMM d, yyyy"),
                DateFormat.getTimeInstance(DateFormat.SHORT).format(newsItem.getDateTime())));

        // Set image
        loadImage(this, imgArticle, newsItem, R.drawable.news_article_placeholder_bak);

        // Set featured banner
        setupFeaturedView();
    }

    /**
     * Sets up the featured view (shows text above image on coloured background).
     */
    private void setupFeaturedView()
    {
        // With no featured headline the view is left as the layout defines it.
        if (TextUtils.isEmpty(newsItem.getFeaturedHeadline())) return;
        txtFeatured.setVisibility(View.VISIBLE);
        txtFeatured.setText(newsItem.getFeaturedHeadline());
        try
        {
            // parseColor throws on an empty or unrecognised value. The catch keeps the style's
            // background.
            txtFeatured.setBackgroundColor(Color.parseColor(newsItem.getFeaturedColor()));
        }
        catch (Exception e)
        {
            //Fall back to the default colour from the styles if we can't use the server value
        }
    }

    /**
     * Parses body items on a background thread. onPostExecute then builds the views on the main
     * thread.
     */
    public class PostLoadTask extends AsyncTask
    {
        @Override
        protected Object doInBackground(Object[] objects)
        {
            // A task cancelled before it started skips the parse.
            if (!isCancelled())
            {
                newsItem.parseBodyItems();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o)
        {
            super.onPostExecute(o);
            // setupArticleViews has its own loadDone guard, so a late second task does not add the
            // body twice.
            setupArticleViews();
        }
    }

    /**
     * Creates the view for every article body item, and adds those views to the container.
     */
    private void setupArticleViews()
    {
        // Only the first call builds views. onPostExecute can be reached by more than one task.
        if (loadDone) return;
        loadDone = true;

        showEmptyView(false);
        showProgress(false);
        // Re-evaluates the share item against the full item.
        invalidateOptionsMenu();

        // 4 dp is added to both the top and bottom padding of each body view.
        int padding = UIUtils.getPixelsForDip(this, 4);
        // Generate view for each body item
        for (VisualStatStyles.BaseFeedItem baseFeedItem : newsItem.getBodyItems())
        {

            if (baseFeedItem.getType() == FeedItemDisplayFragment.FeedItemType.AD)
            {
                // If there are several ad items, the last one's id is kept.
                adsKey = ((VisualStatStyles.AdItem) baseFeedItem).getAdItemId();
            }

            if (baseFeedItem.getType() == FeedItemDisplayFragment.FeedItemType.ODDS_MATCH_SLIP)
            {
                // The odds rows come from the parser's static list, not from the body item itself.
                oddsDataList = SMFeedItemParse.getOddsRowList();
            }

            FeedItemDisplayFragment feedItemFragment = FeedItemDisplayFragment.getInstance();
            feedItemFragment.isFromNewsArticle(true);
            View feedItemView;
            // A slip with rows gets one combined view of all rows, matches and teams. Everything
            // else, including a slip with an empty list, uses the generic builder.
            if (baseFeedItem.getType() == FeedItemDisplayFragment.FeedItemType.ODDS_MATCH_SLIP && oddsDataList.size() > 0)
            {
                feedItemView = feedItemFragment.getViewForNewsArticleOddsMatchFeedItem(this, articleContainer, oddsDataList,
                        null, SMApplicationCore.getScreenWidth(), matchesDataList,
                        SMApplicationCore.getInstance().getTeams());
            }
            else
            {
                feedItemView = feedItemFragment.getViewForFeedItem(this,
                        articleContainer,
                        baseFeedItem,
                        null,
                        false,
                        SMApplicationCore.getScreenWidth(),
                        false,
                        false);
            }

            // Items the fragment cannot render return null and are skipped.
            if (feedItemView != null)
            {
                feedItemView.setPadding(feedItemView.getPaddingLeft(),
                        feedItemView.getPaddingTop() + padding,
                        feedItemView.getPaddingRight(),
                        feedItemView.getPaddingBottom() + padding);

                articleContainer.addView(feedItemView);
            }
        }

        if (!Utils.isEmpty(oddsDataList))
        {
            oddsMatchSlipEventTracking();
        }

        // Both helpers look up views inside the body, so they must run after the views are added.
        setupScrollViewListener();
        setupAudioViewIfAvailable();
    }

    private void setupScrollViewListener()
    {
        // Looked up once after the body is built. If a container is absent, its check is skipped
        // on every scroll.
        final View videoContainer = articleContainer.getRootView().findViewById(R.id.inline_video_container);
        final View oddsMatchSlipContainer = articleContainer.getRootView().findViewById(R.id.news_article_odds_match_slip_container);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                if (!Utils.isEmpty(oddsDataList))
                {
                    if (oddsMatchSlipContainer != null)
                    {
                        if (ViewUtils.isView100Visible(oddsMatchSlipContainer, scrollView))
                        {
                            // The impression fires only on the change to fully visible, and
                            // leaving resets the flag.
                            if (!isSlipOnScreen)
                            {
                                isSlipOnScreen = true;
                                // Falls back to the first row when no slip was swiped or restored.
                                if (oddsItemData == null)
                                {
                                    oddsItemData = oddsDataList.get(0);
                                }

                                // Whitespace is removed from the tracking string before sending.
                                AnalyticsBuilder.trackOddsImpression(oddsItemData.getTracking().replaceAll("\\s+", ""));
                            }
                        }
                        else
                        {
                            isSlipOnScreen = false;
                        }
                    }
                }

                if (videoContainer != null)
                {
                    // Inline video plays while its container is visible and pauses when it is
                    // scrolled away.
                    if (ViewUtilsExtensions.isViewVisible(videoContainer, scrollView))
                    {
                        FeedItemDisplayFragment.getInstance().resumeBaseVideoView();
                    }
                    else
                    {
                        FeedItemDisplayFragment.getInstance().pauseBaseVideoView();
                    }
                }
            }
        });
    }

    /**
     * Adds swipe tracking when there is more than one slip, then checks for a first impression one
     * second later.
     */
    private void oddsMatchSlipEventTracking()
    {
        View feedItemContainer = articleContainer.getRootView().findViewById(R.id.news_article_odds_match_slip_container);

        RecyclerView oddsMatchRecyclerView = articleContainer.getRootView().findViewById(R.id.news_article_odds_match_slip_recycler_view);

        if (oddsMatchRecyclerView != null)
        {
            if (oddsDataList.size() > 1)
            {
                oddsMatchRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
                {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState)
                    {
                        switch (newState)
                        {
                            case RecyclerView.SCROLL_STATE_IDLE:
                                // Fires only when the list settles after real horizontal movement
                                // and nothing was captured since the last drag. The first visible
                                // slip becomes oddsItemData, so later impressions report it too.
                                if (!dataCaptured)
                                {
                                    if (isSlipScrolled)
                                    {
                                        LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                                        int position = layoutManager.findFirstVisibleItemPosition();
                                        NewsArticlesOddsMatchSlipsRecyclerViewAdapter adapter = (NewsArticlesOddsMatchSlipsRecyclerViewAdapter) recyclerView.getAdapter();
                                        oddsItemData = adapter.getItem(position);
                                        dataCaptured = true;
                                        SMApplicationCore.getInstance().trackEvent(oddsItemData.getTracking().replaceAll("\\s+", ""));
                                    }
                                }
                                break;
                            case RecyclerView.SCROLL_STATE_DRAGGING:
                                dataCaptured = false;
                                break;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                    {
                        // Any non-zero horizontal delta counts as a swipe, and a zero delta clears
                        // it.
                        if (dx > 0)
                        {
                            isSlipScrolled = true;
                        }
                        else if (dx < 0)
                        {
                            isSlipScrolled = true;
                        }
                        else
                        {
                            isSlipScrolled = false;
                        }
                    }
                });
            }
        }

        // Runs one second later on the current thread's looper. If the slip container is fully
        // visible then, an impression is tracked.
        new Handler().postDelayed(() -> {

            if (feedItemContainer != null)
            {
                if (ViewUtils.isView100Visible(feedItemContainer, scrollView))
                {
                    if (oddsItemData == null)
                    {
                        oddsItemData = oddsDataList.get(0);
                    }
                    AnalyticsBuilder.trackOddsImpression(oddsItemData.getTracking().replaceAll("\\s+", ""));
                }
            }

        }, 1000);
    }

    private void setupAudioViewIfAvailable()
    {
        // Audio controls exist only if a body item added a play button.
        if (articleContainer == null) return;

        btnPlay = articleContainer.findViewById(R.id.btn_play);
        if (btnPlay == null) return;

        txtTimeline = articleContainer.findViewById(R.id.txt_timeline);
        seekBarAudio = articleContainer.findViewById(R.id.audio_seek_bar);
        btnPause = articleContainer.findViewById(R.id.btn_pause);
        btnClose = articleContainer.findViewById(R.id.btn_close);

        // The Audio item is read from the play button's tag. Every action sent later carries it.
        audioItem = (VisualStatStyles.Audio) btnPlay.getTag();
        btnPlay.setOnClickListener(v -> {

            // 111: play
            sendAudioActionServiceIntent(111, null);

            // The play analytics event is sent on the first tap only. Later taps just send the
            // play action.
            if (!isPlayedClickedSecondTime)
            {
                Bundle params = new Bundle();
                params.putString(AnalyticsBuilder.smParam_title_key, audioItem.getTitle());
                params.putString(AnalyticsBuilder.smParam_tap_location_key, "news article");
                SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_podcast_play, params);
                isPlayedClickedSecondTime = true;
            }
        });

        btnPause.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 110: pause
                sendAudioActionServiceIntent(110, null);

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 112: close
                sendAudioActionServiceIntent(112, null);
            }
        });
    }

    private void sendAudioActionServiceIntent(int action, Bundle data)
    {
        // The audio item is passed with each action, along with optional extra data.
        PodcastAudioService.sendAudioActionServiceIntent(this, action, data, audioItem);
    }

    /**
     * Sets up the action bar for this activity.
     */
    private void setupActionBar()
    {
        setupActionBarToolbar();

        // The title is cleared so only the up arrow and menu show on the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // On Android 11 and later, insets are applied for edge-to-edge drawing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
        {
            EdgeToEdgeUtils.setupCollapsingToolbarInsets(findViewById(android.R.id.content), toolbar);
        }
    }

    /**
     * Loads the given news item's image, falling back to a placeholder.
     *
     * @param c           The context.
     * @param imgView     The news article image view.
     * @param item        The news item.
     * @param placeholder The placeholder drawable resource.
     */
    public static void loadImage(Context c, ImageView imgView, NewsItem item, int placeholder)
    {
        try
        {
            // Case 1: an image URL loads an 800x360 templated image. Case 2: with no URL but some
            // teams, the 704x656 versioned placeholder image loads. Case 3: otherwise the static
            // placeholder is set.
            if (!TextUtils.isEmpty(item.getImageUrl()))
                // Load feature image
                Picasso.get().load(ImageUtils.createUrlByTemplate(item.getImageUrl(),
                        "800x360")).placeholder(placeholder).into(imgView);
            else if (!Utils.isEmpty(item.getTeams()))
                // Load placeholder
                Picasso.get()
                        .load(ImageUtils.createVersionedImageUrl(c, item.getImagePlaceholder(), "704x656"))
                        .placeholder(R.drawable.news_article_placeholder_bak)
                        .into(imgView);
            else
                imgView.setImageResource(placeholder);
        }
        catch (Exception e)
        {
            // show the placeholder if loading fails
            imgView.setImageResource(placeholder);
        }
    }

    /**
     * Shows a progress view based on the given boolean.
     *
     * @param bShow <code>true</code> to show progress view, false otherwise.
     */
    private void showProgress(boolean bShow)
    {
        loading.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the visibility of the empty view.
     *
     * @param bShow If the empty view should be shown or not.
     */
    private void showEmptyView(boolean bShow)
    {
        emptyNewsArticle.setVisibility(bShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Starts the {@link NewsArticleSyncService}, passing the necessary news item.
     */
    private void startSyncService()
    {
        // Sync the article using a service
        Intent intent = new Intent(this, NewsArticleSyncService.class);
        // Only the id is sent, and the service syncs that article into the database.
        intent.putExtra("news_id", newsItem.getId());
        // Android 10+ uses startService. Android 8 and 9 use startForegroundService, after which
        // the service has to call startForeground within the platform's time limit. Older versions
        // use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            startService(intent);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            startForegroundService(intent);
        }
        else
        {
            startService(intent);
        }
    }

    /**
     * Subscribe to events coming from {@link NewsArticleSyncService} when the service finished syncing an article's
     * full details to the database.
     *
     * @param event the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsArticleSyncFinishedEvent(final NewsArticleSyncFinishedEvent event)
    {
        // Load the full news article from the db
        getSupportLoaderManager().initLoader(19, null, new ArticleCursorLoaderCallback());
    }

    /**
     * Loads the full news item from the database.
     */
    class ArticleCursorLoaderCallback implements LoaderManager.LoaderCallbacks<NewsItem>
    {
        @Override
        public Loader<NewsItem> onCreateLoader(final int id, final Bundle args)
        {
            // The full wrapper reads the row with this id, including article content.
            return CursorLoaderBuilder.forUri(NewsItem.Db.CONTENT_URI)
                    .where("id=?", new String[]{newsItem.getId()})
                    .transform(NewsItem.WRAP_CURSOR_FULL)
                    .build(NewsArticleActivity.this);
        }

        @Override
        public void onLoadFinished(final Loader<NewsItem> loader, final NewsItem data)
        {
            // A loaded article replaces the partial item and moves on to match loading. Otherwise
            // progress hides and the empty view shows unless a body is already on screen.
            if (data.isArticleLoaded())
            {
                newsItem = data;
                initMatch(newsItem);
            }
            else
            {
                showProgress(false);
                if (!loadDone)
                {
                    showEmptyView(true);
                }
            }
        }

        @Override
        public void onLoaderReset(final Loader<NewsItem> loader)
        {
            // On reset the current item drops its article content.
            if (newsItem != null)
            {
                newsItem.setArticle(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AudioProgressEvent event)
    {
        // Events for other audio URLs are ignored, and so is every event before the audio controls
        // are set up.
        if (audioItem == null || !audioItem.getUrl().equals(event.getCurrentUrl())) return;

        if (progressBarAudio != null)
        {
            progressBarAudio.setProgress(event.getProgress());
        }
        if (seekBarAudio != null)
        {
            seekBarAudio.setProgress(event.getProgress());
        }
        if (txtTimeline != null)
        {
            txtTimeline.setText(event.getTimeline());
        }

        if (btnPlay != null)
        {
            // Play shows only for action 111 and pause only for 110. Any other action hides both.
            btnPlay.setVisibility(event.getCurrentAction() == 111 ? View.VISIBLE : View.GONE);
        }
        if (btnPause != null)
        {
            btnPause.setVisibility(event.getCurrentAction() == 110 ? View.VISIBLE : View.GONE);
        }

        if (seekBarAudio == null) return;

        // The listener is replaced on every event. Only releasing the thumb sends a seek with the
        // bar's current progress.
        seekBarAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                Bundle data = new Bundle();
                data.putInt("audio_progress_value", seekBar.getProgress());
                // 114: seek to
                sendAudioActionServiceIntent(114, data);
            }
        });
    }

    private void initMatch(NewsItem newsItem)
    {
        // Each odds slip item rebuilds the id list from the same static parser list, so several
        // slip items give the same result.
        for (VisualStatStyles.BaseFeedItem baseFeedItem : newsItem.getBodyItems())
        {
            if (baseFeedItem.getType() == FeedItemDisplayFragment.FeedItemType.ODDS_MATCH_SLIP)
            {
                matchIdsList = new ArrayList<>();

                for (VisualStatStyles.OddsMatchSlip oddsMatchSlip : SMFeedItemParse.getOddsRowList())
                {
                    // Null rows are skipped. Null ids are kept here and dropped by the matches
                    // loader.
                    if (oddsMatchSlip != null)
                    {
                        matchIdsList.add(oddsMatchSlip.getMatchId());
                    }
                }
            }
        }

        // With ids, loader 5 starts parsing when it finishes. Without them, parsing starts here,
        // guarded by the null check on postTask.
        if (!Utils.isEmpty(matchIdsList))
        {
            getSupportLoaderManager().initLoader(5, null, new MatchesCursorLoaderCallback());
        }
        else
        {
            if (postTask == null)
            {
                postTask = new PostLoadTask().execute();
            }
        }
    }
}
