/*
 * Wraps one Audience Network interstitial for a placement id and shows it from its own load
 * callback, so a caller only constructs it and calls loadAd. It never holds a Google Ad Manager
 * ad.
 */
package com.telrozo.core.ui.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

import timber.log.Timber;

/**
 * An Audience Network interstitial for the banner's placement id, shown as soon as it is loaded.
 */
public class FacebookInterstitialView implements BaseInterstitialView {

    private final InterstitialAd interstitialAd;

    public FacebookInterstitialView(Context ctx, String placementId) {
        // The ad object is built at once, but nothing is requested until loadAd.
        interstitialAd = new InterstitialAd(ctx, placementId);
    }

    @Override
    public PublisherInterstitialAd getPublisherView() {
        return null;
    }

    @Override
    public InterstitialAd getFBInterstitialView() {
        return interstitialAd;
    }

    @Override
    public boolean loadAd(Activity activity) {
        // The listener shows the ad as soon as it loads, logs load errors and destroys the ad once
        // it is dismissed. The activity argument is not used.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAd.destroy();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Timber.d("fb interstitial error = %s", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
        // True is returned as soon as the request is handed over, before success or failure is
        // known.
        return true;
    }
}
