package com.telrozo.core.ui.ads.interstitial;

import android.content.Context;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.response.SettingsResponse;

/**
 * Makes the interstitial for a banner of the settings feed's interstitial list. Null when no
 * banner is configured or its service has no interstitial here.
 */
public class InterstitialViewFactory {

    /** The interstitial configured for the key: "interstitial", "video" or "news-article". */
    public static BaseInterstitialView create(Context ctx, String key) {
        return create(ctx, SMApplicationCore.getInstance().getInterstitialBanners(key));
    }

    public static BaseInterstitialView create(Context ctx, SettingsResponse.Banner banner) {
        if (banner == null || banner.getAdsParams() == null) {
            return null;
        }
        if ("facebook".equals(banner.getService())) {
            return new FacebookInterstitialView(ctx, banner.getAdsParams().getPlacementId());
        }
        return null;
    }
}
