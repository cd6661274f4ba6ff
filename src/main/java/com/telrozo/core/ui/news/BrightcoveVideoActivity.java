package com.telrozo.core.ui.news;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.brightcove.ima.GoogleIMAComponent;
import com.brightcove.player.appcompat.BrightcovePlayerActivity;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.media.Catalog;
import com.brightcove.player.media.VideoFields;
import com.brightcove.player.media.VideoListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.CuePoint;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.StringUtil;
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rugby.league.live.R;

import timber.log.Timber;

/**
 * Plays one video, looked up by the ID in the "video_brightcover" intent extra, with a preroll ad
 * through Google IMA. The loading view stays up until an ad starts or fails, or the lookup fails.
 */
public class BrightcoveVideoActivity extends BrightcovePlayerActivity {
    // The Google ads you want to pull into this video
    private String[] googleAds;

    // Media controller (plays/pauses, seek-bar, fullscreen button).
    private BrightcoveMediaController mediaController;

    // Use the EventEmitter for Google IMA integration
    private EventEmitter eventEmitter;

    // The plugin used to integrate with Google IMA
    private GoogleIMAComponent googleIMAComponent;

    private View progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news_video_player);

        // Holds a single ad tag. One AdsRequest is built for each entry, so adding tags here adds
        // requests.
        googleAds = new String[]{getString(R.string.video_pre_roll)};

        this.progressView = findViewById(R.id.loading);
        // This is hidden by the adStarted and didFailToPlayAd listeners, and by a failed lookup.
        // adCompleted leaves it unchanged.
        this.progressView.setVisibility(View.VISIBLE);

        // Create & attach media controller
        this.mediaController = new BrightcoveMediaController(baseVideoView);
        baseVideoView.setMediaController(this.mediaController);

        // Store the event emitter for use with Google IMA
        eventEmitter = baseVideoView.getEventEmitter();

        // This runs before the catalog request so the didSetSource listener is registered before
        // any video is added to the view.
        setupGoogleIMA();

        // Build a Catalog object to read and find videos for playback
        Map<String, String> options = new HashMap<String, String>();
        // The list is copied into an ArrayList because Arrays.asList is fixed-size and remove on
        // it would throw UnsupportedOperationException.
        ArrayList<String> videoFieldsList = new ArrayList<String>(Arrays.asList(VideoFields.DEFAULT_FIELDS));
        // This removes the first "HLSURL" entry only, and does nothing if it is absent.
        videoFieldsList.remove("HLSURL");
        // For example, ["id", "name"] becomes "id,name".
        String videoFields = StringUtil.join(videoFieldsList, ",");
        options.put("video_fields", videoFields);
        Catalog catalog = new Catalog("YOUR_BRIGHTCOVE_READ_TOKEN");
        String videoID = getIntent().getStringExtra("video_brightcover");

        catalog.findVideoByID(videoID, new VideoListener() {
            @Override
            public void onVideo(Video video) {
                // Add it to our BaseVideoView
                baseVideoView.add(video);
                // Start playback
                baseVideoView.start();
            }

            @Override
            public void onError(String error) {
                // No ad event follows a failed lookup, so the loading view is hidden here.
                Timber.d("Could not load video: " + error);
                progressView.setVisibility(View.GONE);
                Toast.makeText(BrightcoveVideoActivity.this, R.string.video_not_available, Toast.LENGTH_SHORT).show();
            }
        });

        if (savedInstanceState != null) {
            Timber.d("Restoring saved position");
        } else {
            Timber.d("No saved state");
        }
    }

    /**
     * Each time a source is set, this emits a BEFORE (preroll) cue point of type "ad" with empty
     * properties.
     */
    private void setupCuePoints(Source source) {
        String cuePointType = "ad";

        Map<String, Object> properties = new HashMap<>();
        Map<String,Object> details = new HashMap<String, Object>();
        // Use a preroll CuePoint
        CuePoint cuePoint = new CuePoint(CuePoint.PositionType.BEFORE, cuePointType, properties);
        details.put("cue_point", cuePoint);
        eventEmitter.emit("setCuePoint", details);
    }

    private void setupGoogleIMA() {
        // Register for the didSetSource event with an instance of EventListener.
        // This is demonstrated as an anonymous inner class.
        eventEmitter.on("didSetSource", new EventListener() {
            @Override
            public void processEvent(Event event) {
                setupCuePoints((Source) event.properties.get("source"));
            }
        });
        // Create the IMA SDK factory instance
        final ImaSdkFactory sdkFactory = ImaSdkFactory.getInstance();

        eventEmitter.on("adStarted", new EventListener() {
            @Override
            public void processEvent(final Event event) {
                Log.v(TAG, event.getType());
                progressView.setVisibility(View.GONE);
            }
        });

        eventEmitter.on("didFailToPlayAd", new EventListener() {
            @Override
            public void processEvent(final Event event) {
                Log.v(TAG, event.getType());
                progressView.setVisibility(View.GONE);
            }
        });

        eventEmitter.on("adCompleted", new EventListener() {
            @Override
            public void processEvent(final Event event) {
                Log.v(TAG, event.getType());
            }
        });

        // The IMA plugin emits this at an ad cue point and waits for a response carrying an
        // "adsRequests" list. The plugin's ads loader holds the display container.
        eventEmitter.on("adsRequestForVideo", new EventListener() {
            @Override
            public void processEvent(Event event) {
                // Create a container object for the ads to be presented.
                AdDisplayContainer container = sdkFactory.createAdDisplayContainer();

                // Set the player object for the third-party ad library's video player.
                container.setPlayer(googleIMAComponent.getVideoAdPlayer());
                // Set the container for the ad.
                container.setAdContainer(baseVideoView);

                // Create the list of AdsRequests
                ArrayList<AdsRequest> adsRequests = new ArrayList<AdsRequest>(googleAds.length);

                // For each of the ad tags, create the adsRequest object and add it to the list
                for (String adURL : googleAds) {
                    // Create an ad request object and set the ad tag URL.
                    AdsRequest adsRequest = sdkFactory.createAdsRequest();
                    adsRequest.setAdTagUrl(adURL);
                    // IMA 3.22 takes the display container in the plugin's ads loader, not in the request
                    // Add the request to the list
                    adsRequests.add(adsRequest);
                }

                // Respond to the event with the ads requests.
                event.properties.put("adsRequests", adsRequests);
                // This hands the event, now holding the requests, back to the plugin.
                eventEmitter.respond(event);
            }
        });
        // Setup the plugin
        googleIMAComponent = new GoogleIMAComponent(baseVideoView, eventEmitter);
    }
}
