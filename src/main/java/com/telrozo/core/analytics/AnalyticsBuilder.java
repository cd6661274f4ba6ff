package com.telrozo.core.analytics;

import timber.log.Timber;

/**
 * Stand-in for the app's analytics: no analytics service is rebuilt here. It holds the event and
 * parameter names the screens use and only logs what would be sent.
 */
public class AnalyticsBuilder {

    public static final String smEvent_article_share = "article_share";
    public static final String smEvent_notification_subscribe = "notification_subscribe";
    public static final String smEvent_notification_unsubscribe = "notification_unsubscribe";
    public static final String smEvent_player_view = "player_view";
    public static final String smEvent_podcast_play = "podcast_play";
    public static final String smEvent_preroll_impression = "preroll_impression";
    public static final String smEvent_preroll_request = "preroll_request";
    public static final String smEvent_video_attempt = "video_attempt";

    public static final String smParam_channel = "channel";
    public static final String smParam_name = "name";
    public static final String smParam_tap_location_key = "tap_location";
    public static final String smParam_title_key = "title";
    public static final String smParam_video_id = "video_id";

    public static void trackFBScreenViewEvent(String screenName) {
        Timber.d("Analytics screen view: %s", screenName);
    }

    public static void trackOddsImpression(String tracking) {
        Timber.d("Analytics odds impression: %s", tracking);
    }
}
