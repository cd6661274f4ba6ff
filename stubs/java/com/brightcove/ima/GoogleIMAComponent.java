/*
 * Stand-in for the Brightcove IMA plugin (not served by any registry), written for this project.
 * Joins a BaseVideoView to the real Google IMA SDK: a video whose "setCuePoint" event set a BEFORE
 * "ad" cue point asks for its ads when it plays ("adsRequestForVideo", answered by the app with
 * respond(event) carrying "adsRequests"); the requests go to an IMA ads loader over the view, and
 * IMA's answers come back as the events "adStarted", "adPaused", "adResumed", "adCompleted", and
 * "adError" plus "didFailToPlayAd". The content is not held back while an ad plays.
 */
package com.brightcove.ima;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.view.BaseVideoView;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

import java.util.HashMap;
import java.util.List;

public class GoogleIMAComponent {

    private final BaseVideoView videoView;
    private final EventEmitter eventEmitter;
    private final ImaSdkSettings settings;
    private VideoAdPlayer videoAdPlayer;
    private AdsLoader adsLoader;
    private boolean prerollPending;

    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter) {
        this(videoView, eventEmitter, false, ImaSdkFactory.getInstance().createImaSdkSettings());
    }

    /** useAdRules: whether the ad tag's rules place the ads; here only the preroll is played. */
    public GoogleIMAComponent(BaseVideoView videoView, EventEmitter eventEmitter, boolean useAdRules, ImaSdkSettings settings) {
        this.videoView = videoView;
        this.eventEmitter = eventEmitter;
        this.settings = settings;
        eventEmitter.on("setCuePoint", event -> {
            CuePoint cuePoint = (CuePoint) event.properties.get("cue_point");
            prerollPending = cuePoint.getPositionType() == CuePoint.PositionType.BEFORE && "ad".equals(cuePoint.getType());
        });
        eventEmitter.on("play", event -> {
            if (prerollPending) {
                prerollPending = false;
                eventEmitter.request("adsRequestForVideo", new HashMap<>(), this::requestAds);
            }
        });
    }

    public VideoAdPlayer getVideoAdPlayer() {
        if (videoAdPlayer == null) {
            videoAdPlayer = ImaSdkFactory.createSdkOwnedPlayer(videoView.getContext(), videoView);
        }
        return videoAdPlayer;
    }

    @SuppressWarnings("unchecked")
    private void requestAds(Event response) {
        List<AdsRequest> requests = (List<AdsRequest>) response.properties.get("adsRequests");
        if (requests == null) {
            return;
        }
        if (adsLoader == null) {
            adsLoader = ImaSdkFactory.getInstance().createAdsLoader(videoView.getContext(), settings,
                    ImaSdkFactory.createAdDisplayContainer(videoView, getVideoAdPlayer()));
            adsLoader.addAdErrorListener(this::onAdError);
            adsLoader.addAdsLoadedListener(loaded -> {
                AdsManager adsManager = loaded.getAdsManager();
                adsManager.addAdErrorListener(this::onAdError);
                adsManager.addAdEventListener(adEvent -> {
                    switch (adEvent.getType()) {
                        case LOADED: adsManager.start(); break;
                        case STARTED: eventEmitter.emit("adStarted"); break;
                        case PAUSED: eventEmitter.emit("adPaused"); break;
                        case RESUMED: eventEmitter.emit("adResumed"); break;
                        case COMPLETED: eventEmitter.emit("adCompleted"); break;
                        default: break;
                    }
                });
                adsManager.init();
            });
        }
        for (AdsRequest request : requests) {
            adsLoader.requestAds(request);
        }
    }

    private void onAdError(AdErrorEvent error) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("error", error.getError());
        eventEmitter.emit("adError", properties);
        eventEmitter.emit("didFailToPlayAd", properties);
    }
}
