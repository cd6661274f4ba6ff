/*
 * Plays a vertical pager of news videos, taken either from a parcelable list in the intent or from
 * the database by a list of video ids. Selecting a page updates the "n of m" title, logs a video
 * attempt if a touch started it, posts PlayVideoEvent, adjusts padding for odds content and
 * releases the previous page's fragment. A completion event or a tap in the bottom padding moves
 * to the next page. An interstitial is chosen once at creation from a daily date and a view
 * counter in settings, and is shown on back unless the screen was opened from a notification.
 */
package com.telrozo.core.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.OddsMatchSlip;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.event.BrightcoveVideoCompleteEvent;
import com.telrozo.core.event.PlayVideoEvent;
import com.telrozo.core.ui.BaseLifecycleActivity;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.ui.ads.interstitial.BaseInterstitialView;
import com.telrozo.core.ui.ads.interstitial.InterstitialViewFactory;
import com.telrozo.core.util.DateUtils;
import com.telrozo.core.util.EdgeToEdgeUtils;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BrightcoveVideoActivity extends BaseLifecycleActivity {
    /**
     * Bound from resources, then overwritten in onCreate by UIUtils.getVerticalViewPagerPadding.
     */
    @BindDimen(R.dimen.brightcover_page_padding_small)
    int pagePadding;

    /**
     * Set by a touch-down and cleared by the next page selection, so only selections that follow a
     * touch are logged as "next video tap".
     */
    private boolean onActionDown;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.viewpager)
    VerticalViewPager viewpager;

    @BindView(R.id.bottom_message_panel)
    LinearLayout bottomMsgPanel;
    @BindView(R.id.btn_bottom_msg_close)
    ImageButton btnCloseBottomMsg;

    //Ads
    private SettingsResponse.Banner banner;
    private BaseInterstitialView interstitialView;
    /**
     * Static, so it is shared across instances; the single-item launcher sets it and the other
     * launchers clear it.
     */
    private static boolean isNotification;
    /**
     * Interstitial view count read from settings; it is compared with the banner's prompt counter
     * to decide whether an ad is due.
     */
    private int counter;
    private boolean isShown;
    /**
     * Today at midnight, so the comparisons with the stored prompt date work by whole days.
     */
    private Date currDate;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);

        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("News Video Play");
            SMApplicationCore.getInstance().trackFBScreen(this, "News Video Play");

            // Log firebase event
            AnalyticsBuilder.trackFBScreenViewEvent("Video Player");
        }

        setupActionBar();

        //Init Ads
        initInterstitial();

        // Must run before setupViewPager, which applies this padding to the pages.
        pagePadding = UIUtils.getVerticalViewPagerPadding(this);
        // A list extra is used directly; otherwise items load asynchronously and position the
        // pager when they arrive.
        if (getListItems() != null) {
            setupViewPager(getListItems());

            // On recreation the pager restores its own position, so it is not reset here.
            if (savedInstanceState == null)
                setupViewPagerPosition();
        }
        else {
            loadDataItems();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration is paired with onPause, so completion events are handled only while the
        // screen is in the foreground.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // The static flag comes from the most recent launcher call; a notification launch returns
        // to the splash screen instead of showing an ad.
        if (isNotification) {
            startActivity(new Intent(this, SplashActivity.class));
        } else if (interstitialView != null) {
            //show ads
            loadAd(currDate);
        }

    }

    private void initInterstitial() {

        banner = SMApplicationCore.getInstance().getInterstitialBanners("video");
        currDate = DateUtils.getZeroTimeDate(Calendar.getInstance().getTime());

        if (banner != null) {

            Date prefDate = DateUtils.getPreferenceDate(this, currDate, true);

            // With a prompt counter of 0 the ad is due at most once per day: only when today is
            // after the stored date.
            if (banner.getPromptCounter() == 0){

                if (currDate.after(prefDate))
                    interstitialView = InterstitialViewFactory.create(this, "video");

            } else {

                // Otherwise the stored count grows by one on a new day. For example, with a prompt
                // counter of 3 and a stored count of 2, the count becomes 3 and the view is
                // created; with a stored count of 1 it becomes 2 and is saved.
                counter = SettingsManager.getInterstitialViewCounter(this);
                if (currDate.after(prefDate) && banner.getPromptCounter()!=0)
                    ++counter;

                if (banner.getPromptCounter() > 0 && counter==banner.getPromptCounter()) {
                    if (currDate.after(prefDate))
                        interstitialView = InterstitialViewFactory.create(this, "video");
                } else if (banner.getPromptCounter() > 0) //store the updated count
                    SettingsManager.setInterstitialViewCounter(this, counter);

            }

        }

    }

    private void loadAd (Date currDate){

        // If both views exist, the result of the second call decides isShown.
        if (interstitialView.getPublisherView()!=null)
            isShown = interstitialView.loadAd(this);

        if (interstitialView.getFBInterstitialView()!=null)
            isShown = interstitialView.loadAd(this);

        //if shown then set date preference
        if (isShown) {
            // Storing today means currDate.after(prefDate) stays false for the rest of the day,
            // and resetting the counter starts the next cycle from zero.
            SettingsManager.setPromptViewDate(this, new SimpleDateFormat("yyyy-MM-dd").format(currDate));
            SettingsManager.setInterstitialViewCounter(this,0);
        }

    }

    public void loadDataItems(){
        // The id-list launcher sets neither "pager_position" nor "item_id", so the position used
        // in the callback resolves to 0.
        ArrayList<String> videoIds = getIntent().getStringArrayListExtra("video_ids");
        SMApplicationCore.getInstance()
                .getDatabase()
                .getNewsDao()
                .loadVideoByIds(videoIds)
                .observe(this, items -> { setupViewPager(items); setupViewPagerPosition(); });

    }

    private void setupBottomMessage() {
        // The hint appears only when there are at least two videos to swipe between and it has not
        // been dismissed before.
        if(viewpager.getAdapter().getCount() >= 2 && !SettingsManager.isVideoBottomMessageSeen(this)) {
            bottomMsgPanel.setVisibility(View.VISIBLE);

            btnCloseBottomMsg.setOnClickListener(view -> hideBottomMessage());
        }
    }

    private void hideBottomMessage() {
        // This runs on every page change, so the early return keeps the seen flag from being
        // written again once the panel is gone.
        if (bottomMsgPanel.getVisibility() == View.GONE)
            return;

        bottomMsgPanel.setVisibility(View.GONE);
        SettingsManager.setVideoBottomMessageSeen(this, true);
    }

    private void setupActionBar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // For Android R (API level 30) and above
            EdgeToEdgeUtils.setupToolbarInsets(findViewById(android.R.id.content), toolbar);
        }
    }

    private VideoPagerAdapter createVideoPagerAdapter(List<NewsItem> items) {
        return new VideoPagerAdapter(getSupportFragmentManager(), items, getCurrentItemPosition());
    }

    private void setupViewPager(List<NewsItem> items) {
        viewpager.setAdapter(createVideoPagerAdapter(items));
        viewpager.setClipChildren(false);
        // Turning off child clipping lets neighbouring pages show in the padding, and the limit
        // keeps up to three pages on each side alive.
        viewpager.setOffscreenPageLimit(3);



        // The larger padding is used when the starting page is the first item and has no odds
        // slip; otherwise the regular padding applies, matching the rule in onPageSelected.
        if (getCurrentItemPosition() == 0 && !Utils.isEmpty(items) && items.get(0).getOddsItems() == null){
            viewpager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.brightcover_page_padding_highest), 0, getResources().getDimensionPixelSize(R.dimen.brightcover_page_padding_highest));
        }
        else {
            viewpager.setPadding(0, pagePadding, 0, pagePadding);
        }

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTitleText(position);
                if (onActionDown) {

                    // Uses the list passed to setupViewPager, which is the same list the adapter
                    // was built from.
                    NewsItem nextVideo = items.get(position);
                    Bundle params = new Bundle();
                    params.putString(AnalyticsBuilder.smParam_video_id, nextVideo.getId());
                    params.putString(AnalyticsBuilder.smParam_tap_location_key, "next video tap");
                    params.putString(AnalyticsBuilder.smParam_title_key, nextVideo.getHeadline());

                    SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_video_attempt, params);
                    onActionDown = false;
                }
                EventBus.getDefault().post(new PlayVideoEvent(position));

                OddsMatchSlip oddsMatchSlip = items.get(position).getOddsItems();

                if (oddsMatchSlip == null) {
                    viewpager.setPadding(0, getResources().getDimensionPixelSize(R.dimen.brightcover_page_padding_highest), 0, getResources().getDimensionPixelSize(R.dimen.brightcover_page_padding_highest));
                } else {
                    viewpager.setPadding(0, pagePadding, 0, pagePadding);
                }
                releaseFragmentResources(position);
                hideBottomMessage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        GestureDetector gestureDetector = new GestureDetector(this, new TapGestureListener());

        // The gesture detector's result decides whether the pager still receives the touch.
        viewpager.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        setupBottomMessage();
    }

    private void doNextViewPagerItem() {
        try {
            if (viewpager != null) {
                // Requests the next index with animation; any exception is caught and logged.
                viewpager.setCurrentItem(viewpager.getCurrentItem() + 1, true);
            }
        } catch (Exception ex) {
            Timber.d(ex);
        }
    }

    private List<NewsItem> getListItems() {
        return getIntent().getParcelableArrayListExtra("items");
    }

    private int getCurrentItemPosition() {
        // An explicit pager position takes precedence; otherwise "item_id" is searched in the list
        // extra. For example, ids [a, b, c] with "b" give 1, and an id that is not found gives 0.
        if (getIntent().hasExtra("pager_position"))
            return getIntent().getIntExtra("pager_position", 0);

        if (getIntent().hasExtra("item_id")) {
            String id = getIntent().getStringExtra("item_id");

            int pos = 0;
            for (NewsItem item : getListItems()) {
                if (id.equals(item.getId())) {
                    return pos;
                }

                ++pos;
            }
        }

        return 0;
    }

    private void setupViewPagerPosition() {

        final int position = getCurrentItemPosition();
        viewpager.setCurrentItem(position);

        // Selecting page 0 on a pager that is already at 0 does not fire onPageSelected, so the
        // title is set here.
        if (position == 0) {
            updateTitleText(position);
        }
    }

    private void updateTitleText(int position) {
        // Uses a one-based index, so position 2 of 5 items gives the arguments "3" and "5".
        getSupportActionBar().setTitle(
                getString(
                        R.string.video_player_title,
                        String.valueOf(position + 1),
                        String.valueOf(viewpager.getAdapter().getCount())
                )
        );
    }

    /**
     * Releases only the page just before the selected one; page 0 has no predecessor.
     */
    private void releaseFragmentResources(int position) {
        if (position == 0)
            return;

        // Uses the default tag scheme of FragmentPagerAdapter, so selecting position 3 looks up
        // the fragment tagged ":2".
        String tag = "android:switcher:" + R.id.viewpager + ":" + (position - 1);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment instanceof BrightcoveVideoFragment) {
            ((BrightcoveVideoFragment) fragment).releaseResources();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        int orientation = newConfig.orientation;
        // In landscape the toolbar and padding are removed so the video fills the screen; portrait
        // restores the regular padding.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbar.setVisibility(View.GONE);
            viewpager.setPadding(0, 0, 0, 0);
        } else {
            toolbar.setVisibility(View.VISIBLE);
            viewpager.setPadding(0, pagePadding, 0, pagePadding);
        }
    }

    class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN)
                onActionDown = true;

            return super.onDown(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            // A tap in the bottom padding area moves to the next video
            final int videoPanelStart = SMApplicationCore.getScreenHeight() - pagePadding;
            if (e.getY() > videoPanelStart)
                doNextViewPagerItem();

            return true;
        }
    }

    public static void startVideoActivity(Context ctx, NewsItem item, boolean isFromNotification) {
        ArrayList<NewsItem> items = new ArrayList<>(1);
        items.add(item);
        // The list launcher clears the flag, so it is set only after this call returns.
        startVideoActivity(ctx, item.getId(), items);
        // Set after the list launcher, which clears it; it is read only when back is pressed.
        isNotification = isFromNotification;
    }

    public static void startVideoActivity(Context ctx, String id, List<NewsItem> items) {
        isNotification = false;
        Intent intent = new Intent(ctx, BrightcoveVideoActivity.class);
        // The cast requires the caller to pass an ArrayList, or it throws ClassCastException.
        intent.putParcelableArrayListExtra("items", (ArrayList<? extends Parcelable>) items);
        intent.putExtra("item_id", id);
        ctx.startActivity(intent);
    }

    public static void startVideoActivity(Context ctx, List<String> videoIds) {
        isNotification = false;
        Intent intent = new Intent(ctx, BrightcoveVideoActivity.class);
        // The same ArrayList requirement applies to the id list.
        intent.putStringArrayListExtra("video_ids", (ArrayList<String>) videoIds);
        ctx.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrightcoveVideoCompleteEvent(BrightcoveVideoCompleteEvent e) {
        // Delivered on the main thread, so the pager can be changed directly to auto-advance to
        // the next video.
        doNextViewPagerItem();
    }
}
