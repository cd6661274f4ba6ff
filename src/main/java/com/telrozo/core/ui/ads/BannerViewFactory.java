package com.telrozo.core.ui.ads;

import android.content.Context;

import com.flurry.android.FlurryAdModule;
import com.flurry.android.FlurryAgent;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.response.SettingsResponse;

import java.util.List;

/**
 * Makes the banner view for an ad slot from the banners of the settings feed: a Facebook or a
 * Flurry native ad by the banner's service. Null when no banner is configured, its service is not
 * one of those, or its region is not allowed.
 */
public class BannerViewFactory {

    private static boolean flurryStarted;

    /** The banner configured for the view identifier, e.g. "player-strip". */
    public static BaseBannerView create(Context ctx, String viewIdentifier) {
        return create(ctx, SMApplicationCore.getInstance().getBanners(viewIdentifier));
    }

    /** The first banner of the list that gives a view. */
    public static BaseBannerView create(Context ctx, List<SettingsResponse.Banner> banners) {
        if (banners == null) {
            return null;
        }
        for (SettingsResponse.Banner banner : banners) {
            BaseBannerView view = create(ctx, banner);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    public static BaseBannerView create(Context ctx, SettingsResponse.Banner banner) {
        if (banner == null || banner.getService() == null) {
            return null;
        }
        switch (banner.getService()) {
            case "facebook":
                FacebookNativeView facebookView = new FacebookNativeView(ctx, banner);
                return facebookView.getView() != null ? facebookView : null;
            case "flurry":
                startFlurry(ctx);
                FlurryNativeView flurryView = new FlurryNativeView(ctx, banner);
                // The Flurry ad is made only once the SDK has started, which it does in the
                // background; until then the slot stays empty.
                return flurryView.adView != null && flurryView.flurryAdNative != null ? flurryView : null;
            default:
                return null;
        }
    }

    private static synchronized void startFlurry(Context ctx) {
        if (!flurryStarted) {
            flurryStarted = true;
            new FlurryAgent.Builder()
                    .withModule(new FlurryAdModule())
                    .withCaptureUncaughtExceptions(false)
                    .build(ctx.getApplicationContext(), ctx.getString(R.string.flurry_api_key));
        }
    }
}
