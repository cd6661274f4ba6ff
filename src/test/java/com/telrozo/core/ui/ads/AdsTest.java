/*
 * Loads the settings served by FeedServer before each test, with AsyncTasks run inline. It then
 * checks that the player strip banner follows the stored region, and that InterstitialAdsManager
 * records a request date and resets its counter according to the interstitial settings.
 * openAndLeave stands for one screen visit: loadAd and then showAd on the same activity. The
 * region, date and counter all live in SettingsManager, which the tests read back.
 */
package com.telrozo.core.ui.ads;

import android.app.Activity;
import android.content.Intent;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.service.SettingsSyncService;
import com.telrozo.core.ui.ads.interstitial.InterstitialAdsManager;
import com.telrozo.core.util.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private FeedServer server;
    private Activity activity;

    @Before
    public void syncSettings() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
        // SettingsLoadTask publishes the synced settings: run it on this thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A plain Activity is enough as the context for the sync service and the ad calls.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Launch.runService(SettingsSyncService.class, new Intent(activity, SettingsSyncService.class));
        // Lets the sync service's work and its posted results complete before any test reads the
        // settings.
        Launch.settle();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void playerStripBannerFollowsStoredRegion() {
        SettingsManager.setState(activity, "vic");
        // With the region "vic", the factory builds a banner whose view has the native ad title;
        // with "nsw" it returns null.
        BaseBannerView banner = BannerViewFactory.create(activity, activity.getString(R.string.player_strip));
        assertNotNull(banner.getView().findViewById(R.id.native_ad_title));

        SettingsManager.setState(activity, "nsw");
        assertNull(BannerViewFactory.create(activity, activity.getString(R.string.player_strip)));
    }

    @Test
    public void interstitialIsAskedForOnTheThirdOpening() {
        // Before each of the three openings no request date is stored yet; the message names the
        // opening just done, 0 for none. After the third, the date is today and the counter is
        // back to 0.
        for (int opening = 1; opening <= 3; opening++) {
            assertNull("asked on opening " + (opening - 1), SettingsManager.getInterstitialDate(activity));
            openAndLeave();
        }
        assertEquals(today(), SettingsManager.getInterstitialDate(activity));
        assertEquals(0, SettingsManager.getInterstitialCounter(activity));
    }

    @Test
    public void interstitialWithCounterZeroIsAskedForOnceADay() throws Exception {
        HashMap<String, SettingsResponse.Banner> interstitials = new HashMap<>();
        // Replaces the synced interstitials with one whose promptCounter is 0, keyed
        // "interstitial".
        interstitials.put("interstitial", LoganSquare.parse("{\"service\":\"facebook\",\"promptCounter\":0,"
                + "\"restrictions\":{},\"adsParams\":{\"placementId\":\"daily\"}}", SettingsResponse.Banner.class));
        SMApplicationCore.getInstance().setInterstitialBanners(interstitials);

        // A request resets the counter; 5 marks that none was made.
        SettingsManager.setInterstitialCounter(activity, 5);
        openAndLeave();
        assertEquals(today(), SettingsManager.getInterstitialDate(activity));
        assertEquals(0, SettingsManager.getInterstitialCounter(activity));

        SettingsManager.setInterstitialCounter(activity, 5);
        // The second opening on the same day makes no request, so the counter keeps the 5 set just
        // before.
        openAndLeave();
        assertEquals(5, SettingsManager.getInterstitialCounter(activity));
    }

    /** What a screen does: prepares the interstitial when opened, shows it when left. */
    private void openAndLeave() {
        InterstitialAdsManager.getInstance().loadAd(activity);
        InterstitialAdsManager.getInstance().showAd(activity);
    }

    private static String today() {
        // Same yyyy-MM-dd form as the stored date, in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
