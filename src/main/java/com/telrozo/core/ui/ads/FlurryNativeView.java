/*
 * Shows a Flurry native ad as a banner view. The constructor checks region restrictions, inflates
 * a small or large layout by banner size, and creates a FlurryAdNative with a listener. loadAd
 * starts the fetch, and onFetched hands the ad to callOnFetched, which fills the layout's views
 * from the ad's assets. If the banner is null, the region is blocked or setup throws, adView and
 * flurryAdNative stay null, so getView returns null and loadAd does nothing.
 */
package com.telrozo.core.ui.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.ads.FlurryAdErrorType;
import com.flurry.android.ads.FlurryAdNative;
import com.flurry.android.ads.FlurryAdNativeListener;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.util.Utils;

import rugby.league.live.R;

import timber.log.Timber;

public class FlurryNativeView implements BaseBannerView {
    public SettingsResponse.Banner banner;
    public ViewGroup adView;
    public FlurryAdNative flurryAdNative;

    public FlurryNativeView(Context context, SettingsResponse.Banner banner) {
        if (banner == null) {
            return;
        }

        try {
            this.banner = banner;

            SettingsResponse.Restrictions restrictions = banner.getRestrictions();
            // A blocked region returns before inflation, leaving adView and flurryAdNative null
            // for this instance.
            if (!Utils.checkIsRegionAllowed(restrictions.getType(), restrictions.getRegions(), restrictions.isDisplayIfRegionUnknown())) {
                return;
            }

            // Only a size of "small" (any case) picks the compact layout. Null, empty or any other
            // size gets the larger layout, and getPlaceholderResource and callOnFetched apply the same rule.
            if (!TextUtils.isEmpty(banner.getSize()) && banner.getSize().equalsIgnoreCase("small")) {
                adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sm_flurry_small_native_ad_unit, null);
            } else {
                adView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.sm_flurry_native_ad_unit, null);
            }

            setupDebugText(adView);

            // A null or empty space falls back to the "news-list-latest" ad space.
            String space = banner.getAdsParams().getSpace();
            flurryAdNative = new FlurryAdNative(context, TextUtils.isEmpty(space) ? "news-list-latest" : space);
            // Of the listener callbacks, only onFetched and onError act; onFetched forwards the
            // fetched ad to callOnFetched. The listener is set only after adView is inflated, so
            // callOnFetched can rely on it.
            flurryAdNative.setListener(new FlurryAdNativeListener() {
                @Override
                public void onFetched(FlurryAdNative flurryAdNative) {
                    callOnFetched(flurryAdNative);
                }

                @Override
                public void onShowFullscreen(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onCloseFullscreen(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onAppExit(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onClicked(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onImpressionLogged(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onExpanded(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onCollapsed(FlurryAdNative flurryAdNative) {
                }

                @Override
                public void onError(FlurryAdNative flurryAdNative, FlurryAdErrorType flurryAdErrorType, int errorCode) {
                    // The error is logged without a retry, and the inflated layout stays unfilled.
                    Timber.d("@22 Flurry banner error: no fill from server");
                }
            });
        } catch (Exception e) {
            // Any failure during setup, such as null restrictions or ads params, is only logged;
            // fields assigned before the failure keep their values.
            Timber.e(e, "Can't load banner data");
        }
    }

    @Override
    public void resume() {
        // Resume and pause only log; the Flurry ad is not told about lifecycle changes here.
        Timber.d("@22 resume");
    }

    @Override
    public void pause() {
        Timber.d("@22 pause");
    }

    @Override
    public void destroy() {
        // Guarded because instances that returned early from the constructor have no Flurry ad to
        // release.
        if (flurryAdNative != null) {
            flurryAdNative.destroy();
        }
    }

    @Override
    public void loadAd() {
        // Nothing to fetch for instances whose constructor returned early.
        if (flurryAdNative != null) {
            flurryAdNative.fetchAd();
        }
    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public int getPlaceholderResource() {
        // A size of "small" maps to the compact placeholder; anything else, including null, maps
        // to the MREC background.
        return !TextUtils.isEmpty(banner.getSize()) && banner.getSize().equalsIgnoreCase("small") ? R.drawable.ad_placeholder : R.drawable.ads_placeholder_mrec_background;
    }

    @Override
    public String getSize() {
        // Unlike the other getters, this tolerates a null banner and then returns null.
        return banner != null ? banner.getSize() : null;
    }

    @Override
    public String getStyle() {
        return banner.getStyle();
    }

    /**
     * Runs after fetchAd succeeds and expects the views inflated by the constructor. Each asset is
     * loaded only when the ad supplies it, so missing assets leave that view as the layout defines
     * it.
     */
    public void callOnFetched(FlurryAdNative flurryAdNative) {
        // The whole ad layout is registered as the tracking view.
        flurryAdNative.setTrackingView(adView);

        ImageView adImage = adView.findViewById(R.id.ad_image);
        ImageView sponsoredImage = adView.findViewById(R.id.ad_sponsored_image);
        ViewGroup adVideo = adView.findViewById(R.id.ad_video);
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView description = adView.findViewById(R.id.ad_description);
        TextView source = adView.findViewById(R.id.ad_source);
        TextView callToAction = adView.findViewById(R.id.ad_call_to_action);

        // Setup Text Assets
        if (flurryAdNative.getAsset("headline") != null) {
            flurryAdNative.getAsset("headline").loadAssetIntoView(headline);
        }

        if (flurryAdNative.getAsset("summary") != null) {
            flurryAdNative.getAsset("summary").loadAssetIntoView(description);
        }

        if (flurryAdNative.getAsset("source") != null) {
            // The source value is formatted into a string resource: "small" banners use the
            // sponsored-by wording, larger ones the by wording.
            source.setText(adView.getContext().getString(!TextUtils.isEmpty(banner.getSize()) && banner.getSize().equalsIgnoreCase("small") ? R.string.sponsored_by : R.string.by, flurryAdNative.getAsset("source").getValue()));
        }

        if (flurryAdNative.getAsset("secHqImage") != null) {
            flurryAdNative.getAsset("secHqImage").loadAssetIntoView(adImage);
        }

        // Setup Button Text Assets
        if (flurryAdNative.getAsset("callToAction") != null) {
            flurryAdNative.getAsset("callToAction").loadAssetIntoView(callToAction);
        }

        if (flurryAdNative.getAsset("secHqBrandingLogo") != null) {
            flurryAdNative.getAsset("secHqBrandingLogo").loadAssetIntoView(sponsoredImage);
        }

        // The call-to-action view is made visible even when the ad supplied no callToAction asset.
        callToAction.setVisibility(View.VISIBLE);

        // Video ads show the video container instead of the image
        if (flurryAdNative.isVideoAd()) {
            adImage.setVisibility(View.GONE);
            adVideo.setVisibility(View.VISIBLE);
            adView.requestLayout();
        }

        // The parent's background is cleared only if the view is already attached; a view attached
        // later keeps its parent's background.
        if (adView.getParent() != null) {
            ((View) adView.getParent()).setBackground(null);
        }
    }

    public final void setupDebugText(ViewGroup adView) {
    }
}
