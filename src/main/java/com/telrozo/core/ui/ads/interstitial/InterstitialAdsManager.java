/*
 * Decides whether an interstitial ad is due and holds the chosen ad view until it is shown. loadAd
 * picks a banner config by trying the "interstitial", "video" and "news-article" keys in that
 * order. It then compares today with the last stored show date and, when the config has a prompt
 * counter, counts due loads in settings before it creates a view. showAd asks that view to load
 * the ad, records today and resets the counter when a request was made, and then clears the view,
 * so each loadAd allows at most one showAd.
 */
package com.telrozo.core.ui.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.util.DateUtils;
import com.telrozo.core.util.SettingsManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public class InterstitialAdsManager {

    private static final InterstitialAdsManager INSTANCE = new InterstitialAdsManager();

    private BaseInterstitialView interstitialView;
    /**
     * Today at midnight, set by loadAd and written out by showAd; showAd only reads it after
     * loadAd has created a view, so it is set by then.
     */
    private Date currDate;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    private InterstitialAdsManager() {
    }

    public static InterstitialAdsManager getInstance() {
        return INSTANCE;
    }

    public void loadAd(Context ctx) {

        // Cleared first, so a load with no config, or one that is not yet due, leaves showAd
        // nothing to show.
        interstitialView = null;

        SettingsResponse.Banner banner = SMApplicationCore.getInstance().getInterstitialBanners("interstitial");

        if (banner == null) {
            banner = SMApplicationCore.getInstance().getInterstitialBanners("video");
        }

        if (banner == null) {
            banner = SMApplicationCore.getInstance().getInterstitialBanners("news-article");
        }

        if (banner == null) {
            Timber.d("@221 loadAd: no banner config found");
            return;
        }

        currDate = DateUtils.getZeroTimeDate(Calendar.getInstance().getTime());
        Date preferenceDate = getPreferenceDate(ctx, currDate);

        // With a prompt counter of zero, a view is made on every load on any day later than the
        // stored date.
        if (banner.getPromptCounter() == 0) {
            if (currDate.after(preferenceDate)) {
                interstitialView = InterstitialViewFactory.create(ctx, banner);
            }
        } else {

            int counter = SettingsManager.getInterstitialCounter(ctx);

            if (currDate.after(preferenceDate)) {
                counter++;
            }

            // Example with prompt counter 3 and a stored count of 1 on a due day: the count
            // becomes 2 and is saved. The next due load makes it 3, creates the view and leaves
            // the saved 2 for showAd to reset to 0.
            if (counter == banner.getPromptCounter()) {
                if (currDate.after(preferenceDate)) {
                    interstitialView = InterstitialViewFactory.create(ctx, banner);
                }
            } else {
                SettingsManager.setInterstitialCounter(ctx, counter);
            }
        }
    }

    public void showAd(Activity activity) {

        if (interstitialView == null) return;

        boolean isAdRequested = false;

        if (interstitialView.getPublisherView() != null) {
            isAdRequested = interstitialView.loadAd(activity);
        }

        if (interstitialView.getFBInterstitialView() != null) {
            isAdRequested = interstitialView.loadAd(activity);
        }

        if (isAdRequested) {
            SettingsManager.setInterstitialDate(activity, DATE_FORMAT.format(currDate));
            SettingsManager.setInterstitialCounter(activity, 0);
        }

        interstitialView = null;
    }

    private Date getPreferenceDate(Context ctx, Date currDate) {

        try {
            String stringDate = SettingsManager.getInterstitialDate(ctx);

            if (!TextUtils.isEmpty(stringDate)) {
                return DATE_FORMAT.parse(stringDate);
            }

            // Without a stored date the fallback is yesterday at midnight, so the first load ever
            // counts as due.
            Calendar cal = Calendar.getInstance();
            cal.setTime(currDate);
            cal.add(Calendar.DAY_OF_MONTH, -1);

            return DateUtils.getZeroTimeDate(cal.getTime());
        } catch (ParseException e) {
            Timber.e(e, "Failed to parse interstitial preference date");
        }

        return null;
    }

}
