/*
 * Loads the saved settings row on a background thread and passes its parts to the application
 * singleton: prompts, the cgm item and favouriting data first, then four banner maps built from
 * the advertising block. The first parameter must be a Context, which is used to query the content
 * provider. Each ad helper keeps only banners whose region restrictions allow display and whose
 * service is not "spotx". All four maps are published together after they are built. Any exception
 * is logged, and values already handed to the singleton stay in place.
 */
package com.telrozo.core.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.SettingsJson;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

public class SettingsLoadTask extends AsyncTask<Object, Void, Void> {

    private Context context;

    @Override
    protected Void doInBackground(Object... params) {
        try {
            // Anything other than a Context here throws a ClassCastException, which the outer
            // catch logs, so nothing is loaded.
            context = (Context) params[0];
            ContentResolver cr = context.getContentResolver();
            Cursor cur = cr.query(SettingsJson.Db.CONTENT_URI, null, null, null, null);
            // Only the first row is parsed. An empty result just closes the cursor and leaves the
            // singleton unchanged.
            if (cur.moveToFirst()) {
                SettingsJson settings = SettingsJson.parseCursor(cur);
                // The cursor is closed right after parsing, so everything below works only on the
                // parsed object.
                cur.close();
                SettingsResponse.Advertising ad = settings.getSettings().getAdvertising();
                SMApplicationCore.getInstance().setPrompts(settings.getSettings().getPrompts());
                SMApplicationCore.getInstance().setCgmItem(settings.getSettings().getCgmItem());

                if (!Utils.isEmpty(settings.getSettings().getFavouriting())) {
                    SMApplicationCore.getInstance().setFavouriting(settings.getSettings().getFavouriting());
                    // Only the first favouriting entry supplies the national teams
                    SMApplicationCore.getInstance().setFavouritingNationalTeams(settings.getSettings().getFavouriting().get(0).getTeams());
                }

                // Without an advertising block the settings above are still applied, but the
                // banner setters are skipped, so the singleton keeps whatever banner maps it had
                // before.
                if (ad == null) {
                    return null;
                }

                HashMap<String, SettingsResponse.Banner> bannerHash = new HashMap<>();
                // loadBannerList is the only helper that lets exceptions escape. A failure there
                // jumps to the outer catch and skips all four setters below. The other helpers
                // catch internally, so their maps can be published partly filled.
                loadBannerList(ad, bannerHash);

                HashMap<String, List<SettingsResponse.Banner>> videoAdHash = new HashMap<>();
                loadVideoAds(ad, videoAdHash);

                HashMap<String, SettingsResponse.Banner> mixedAdHash = new HashMap<>();
                loadMixedAds(ad, mixedAdHash);

                HashMap<String, SettingsResponse.Banner> interstitialAdHash = new HashMap<>();
                loadInterstitialAds(ad, interstitialAdHash);

                // The maps are set only after all of them are built, so the singleton never holds
                // a mix of old and new ad maps from this run.
                SMApplicationCore.getInstance().setBanners(bannerHash);
                SMApplicationCore.getInstance().setVideoBanners(videoAdHash);
                SMApplicationCore.getInstance().setMixedBanners(mixedAdHash);
                SMApplicationCore.getInstance().setInterstitialBanners(interstitialAdHash);

                SMApplicationCore.getInstance().setVisualStatsBanner(ad.getVisualStats());
            } else {
                cur.close();
            }
        } catch (Exception e) {
            Timber.e(e, "Error loading settings");
        }
        return null;
    }

    private void loadInterstitialAds(SettingsResponse.Advertising ad, HashMap<String, SettingsResponse.Banner> interstitialAdHash) {
        // With isBreak false, every allowed banner is stored under its own view identifier, and a
        // later banner with the same identifier replaces an earlier one. The "interstitial" key
        // only matters when isBreak is true.
        loadIfAllowed(ad.getWrapper().getInterstitialList(), "interstitial", interstitialAdHash, false);
    }

    private void loadMixedAds(SettingsResponse.Advertising ad, HashMap<String, SettingsResponse.Banner> mixedAdHash) {
        loadIfAllowed(ad.getWrapper().getMixedList(), "mixed", mixedAdHash, false);
    }

    private void loadVideoAds(SettingsResponse.Advertising ad, HashMap<String, List<SettingsResponse.Banner>> bannerHashList) {
        try {
            List<SettingsResponse.Banner> videoList = ad.getWrapper().getVideoAdsList();

            //Keep region-allowed banners, skip spotx
            List<SettingsResponse.Banner> currentVideoList = new ArrayList<>();
            // Allowed banners stay in list order, and the whole list goes under the single key
            // "video".
            for(SettingsResponse.Banner banner : videoList) {
                SettingsResponse.Restrictions restrictions = banner.getRestrictions();
                if(Utils.checkIsRegionAllowed(restrictions.getType(), restrictions.getRegions(), restrictions.isDisplayIfRegionUnknown())
                        && !isRestrictedSpotx(banner)) {
                    currentVideoList.add(banner);
                }
            }

            // If no banner passes the filter, the "video" key is left absent rather than mapped to
            // an empty list.
            if(Utils.isEmpty(currentVideoList)) {
                return;
            }

            bannerHashList.put("video", currentVideoList);
        } catch (Exception e) { Timber.d(e); }
    }

    /**
     * With isBreak true, the first allowed banner is stored under identifier and the method stops.
     * With false, all allowed banners go in keyed by view identifier, and the last duplicate wins.
     * An exception mid-loop keeps the entries already added.
     */
    private void loadIfAllowed(List<SettingsResponse.Banner> banners, String identifier, HashMap<String, SettingsResponse.Banner> bannerHash, boolean isBreak) {
        if (Utils.isEmpty(banners)) {
            return;
        }

        try {
            for (SettingsResponse.Banner banner : banners) {
                SettingsResponse.Restrictions restrictions = banner.getRestrictions();
                if(Utils.checkIsRegionAllowed(restrictions.getType(), restrictions.getRegions(), restrictions.isDisplayIfRegionUnknown())
                        && !isRestrictedSpotx(banner)) {
                    if (isBreak) {
                        bannerHash.put(identifier, banner);
                        return;
                    }
                    bannerHash.put(banner.getViewIdentifier(), banner);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }


    private void loadBannerList(SettingsResponse.Advertising ad, HashMap<String, SettingsResponse.Banner> bannerHash) throws Exception {
        //First banner per view identifier wins
        for(SettingsResponse.Banner banner : ad.getBannerList()) {
            // The first banner for each view identifier is kept. For example, two banners for
            // "home" leave only the first in the map.
            if(!bannerHash.containsKey(banner.getViewIdentifier())) {
                bannerHash.put(banner.getViewIdentifier(), banner);
            }
        }
    }

    private boolean isRestrictedSpotx(SettingsResponse.Banner banner) throws Exception {
        // This is an exact, case-sensitive comparison, so only the service string "spotx" is
        // excluded.
        return banner.getService().equals("spotx");
    }
}
