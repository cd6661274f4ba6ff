package com.telrozo.core.data.types;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Body items of a news article that are not visual stats.
 */
public class NewsItemBody {

    /**
     * A video played by the Brightcove player, with an optional pre-roll ad.
     */
    @JsonObject
    public static class BrightcoveVideo extends VisualStatStyles.BaseFeedItem {

        @JsonField
        String brightcoveId;

        @JsonField
        boolean prerollAd;

        @JsonField
        String overrideAdURL;

        public BrightcoveVideo() {
        }

        /** A video of the video screen: it plays with the screen's preroll. */
        public BrightcoveVideo(String brightcoveId) {
            this.brightcoveId = brightcoveId;
            this.prerollAd = true;
        }

        public String getBrightcoveId() {
            return brightcoveId;
        }

        public boolean isPrerollAd() {
            return prerollAd;
        }

        /**
         * An ad tag url for this video; when empty the banner's url is used.
         */
        public String getOverrideAdURL() {
            return overrideAdURL;
        }
    }
}
