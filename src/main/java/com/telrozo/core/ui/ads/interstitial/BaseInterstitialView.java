package com.telrozo.core.ui.ads.interstitial;

import android.app.Activity;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

/**
 * A full-screen ad prepared for a screen. Exactly one of the two ads is set, by the banner's
 * service.
 */
public interface BaseInterstitialView {

    /** The Google Ad Manager interstitial, or null. */
    PublisherInterstitialAd getPublisherView();

    /** The Audience Network interstitial, or null. */
    InterstitialAd getFBInterstitialView();

    /** Requests the ad, which shows itself once loaded; true when the request went out. */
    boolean loadAd(Activity activity);
}
