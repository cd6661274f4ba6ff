/*
 * Wraps a Facebook Audience Network native ad as a banner view configured by a settings Banner.
 * The constructor checks the banner's region restrictions, inflates either the small or the full
 * layout and creates a NativeBannerAd or NativeAd for its placement id, then builds one listener
 * for both kinds. loadAd starts the request with that listener, and a matching load callback
 * passes to callOnAdLoaded, which fills the inflated views and registers them for clicks. When the
 * banner is null or its region is not allowed, no view or ad is created, so getView returns null
 * and loadAd does nothing; destroy releases whichever ad exists.
 */
package com.telrozo.core.ui.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.telrozo.core.R;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.util.Utils;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class FacebookNativeView implements BaseBannerView
{
    /**
     * Set once in the constructor; it selects the layout, the ad class and the field that the
     * listener compares callbacks against.
     */
    private boolean isSmallNativeAd;
    private SettingsResponse.Banner banner;
    private NativeAd nativeAd;
    private NativeBannerAd nativeBannerAd;
    private NativeAdListener nativeAdListener;
    private ViewGroup adView;

    public FacebookNativeView(final Context ctx, final SettingsResponse.Banner banner)
    {
        try
        {
            if (banner == null)
                return;
            this.banner = banner;
            // Restrictions are read without a null check; any exception raised in the constructor
            // is caught and logged, which leaves the fields set only up to that point.
            SettingsResponse.Restrictions restrictions = banner.getRestrictions();
            if (!Utils.checkIsRegionAllowed(restrictions.getType(), restrictions.getRegions(), restrictions.isDisplayIfRegionUnknown()))
            {
                return;
            }
            // Only a size of "small", in any case, picks the small ad; a null, empty or other size
            // gives the full-size ad.
            isSmallNativeAd = (!TextUtils.isEmpty(banner.getSize())) && banner.getSize().equalsIgnoreCase("small");
            if (isSmallNativeAd)
            {
                // Create a native banner ad request with the banner's placement ID
                this.adView = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.sm_facebook_small_native_ad_unit, null);

                this.nativeBannerAd = new NativeBannerAd(ctx, banner.getAdsParams().getPlacementId());
            }
            else
            {
                // Create a native ad request with the banner's placement ID
                this.adView = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.sm_facebook_native_ad_unit, null);


                this.nativeAd = new NativeAd(ctx, banner.getAdsParams().getPlacementId());

            }

            setupDebugText(this.adView);

            this.nativeAdListener = new NativeAdListener()
            {

                @Override
                public void onMediaDownloaded(Ad ad)
                {
                    if ((!isSmallNativeAd) && nativeAd != null && nativeAd == ad)
                    {
                        nativeAd.downloadMedia();
                    }
                }

                @Override
                public void onError(Ad ad, AdError adError)
                {
                    // Load errors are only logged with their message and code; nothing is retried
                    // and the view keeps its inflated state.
                    Timber.d("@45 fb native ad - error = " + adError.getErrorMessage() + " "+adError.getErrorCode());
                }

                @Override
                public void onAdLoaded(Ad ad)
                {
                    Timber.d("@45 fb native ad - onAdLoaded ");
                    // These guards drop a callback unless the ad for the current size exists and
                    // is the same instance this object created.
                    if ((!isSmallNativeAd) && nativeAd == null)
                        return;
                    if (isSmallNativeAd && nativeBannerAd == null)
                        return;
                    if ((!isSmallNativeAd) && nativeAd != ad)
                        return;
                    if (isSmallNativeAd && nativeBannerAd != ad)
                        return;

                    callOnAdLoaded(ctx, ad,isSmallNativeAd);

                }

                @Override
                public void onAdClicked(Ad ad)
                {
                }

                @Override
                public void onLoggingImpression(Ad ad)
                {
                }
            };
        }
        catch (Exception e)
        {
            Timber.e(e, "@45 fb native ad - Can't load banner data");
        }
    }


    @Override
    public void pause()
    {
    }

    @Override
    public void resume()
    {
    }

    @Override
    public void destroy()
    {
        // Each ad is destroyed only if the constructor created it, so destroy is harmless after an
        // early return.
        if (this.nativeAd != null)
            this.nativeAd.destroy();
        if (this.nativeBannerAd != null)
            this.nativeBannerAd.destroy();
    }

    @Override
    public void loadAd()
    {
        // Does nothing unless the constructor created the ad, that is, for a banner that passed
        // the region check: nativeAd for the full size, nativeBannerAd for the small one.
        if (this.nativeAd != null)
        {
            this.nativeAd.loadAd(
                    nativeAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }
        if (this.nativeBannerAd != null)
        {
            this.nativeBannerAd.loadAd(
                    nativeBannerAd.buildLoadAdConfig()
                            .withAdListener(nativeAdListener)
                            .build());
        }
    }

    @Override
    public View getView()
    {
        return this.adView;
    }

    @Override
    public int getPlaceholderResource()
    {
        // Uses the same "small" test as the constructor: small gets the small placeholder, and
        // every other size gets the medium-rectangle background.
        if ((!TextUtils.isEmpty(banner.getSize())) && banner.getSize().equalsIgnoreCase("small"))
            return R.drawable.ad_placeholder;
        else
            return R.drawable.ads_placeholder_mrec_background;
    }

    @Override
    public String getSize()
    {
        // Returns null when the object was built with a null banner.
        if (this.banner != null)
        {
            return this.banner.getSize();
        }
        return null;
    }

    @Override
    public String getStyle()
    {
        return this.banner.getStyle();
    }

    /**
     * Created once, on the first loaded ad, and kept for later loads; the container is cleared
     * before it is added so it holds only this view.
     */
    private AdOptionsView adOptionsView;

    public void callOnAdLoaded(Context mContext, Ad ad, boolean isSmallNativeAd)
    {
        // The small banner fills the same views from its NativeBannerAd.
        NativeAdBase nativeAd = isSmallNativeAd ? this.nativeBannerAd : this.nativeAd;
        // Repeats the identity check so that a direct call with some other ad changes nothing.
        if (ad != nativeAd)
            return;
        // Unregister last ad
        nativeAd.unregisterView();

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        if (adOptionsView == null)
        {
            adOptionsView = new AdOptionsView(mContext, nativeAd,null);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdLogo = adView.findViewById(R.id.native_ad_logo);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_body);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdLogo.setVisibility(View.VISIBLE);
        // The same text view shows the social context for the small ad and the body text for the
        // full ad.
        nativeAdSocialContext.setText(isSmallNativeAd? nativeAd.getAdSocialContext():nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());


        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the call-to-action button are registered as clickable.
        clickableViews.add(nativeAdTitle);

        clickableViews.add(nativeAdCallToAction);

        // The icon view is hidden when the ad has no icon; it is still passed to registration
        // below.
        if (nativeAd.getAdIcon() == null)
        {
            nativeAdIcon.setVisibility(View.GONE);
        }

        // The small ad registers without a media view, while the full ad also passes
        // nativeAdMedia.
        if (isSmallNativeAd)
        {
            ((NativeBannerAd) nativeAd).registerViewForInteraction(
                    adView,
                    nativeAdIcon,
                    clickableViews);
        }
        else
        {
            // Register the Title and CTA button to listen for clicks.
            ((NativeAd) nativeAd).registerViewForInteraction(
                    adView,
                    nativeAdMedia,
                    nativeAdIcon,
                    clickableViews);
        }
    }

    private void setupDebugText(ViewGroup aView)
    {
    }
}
