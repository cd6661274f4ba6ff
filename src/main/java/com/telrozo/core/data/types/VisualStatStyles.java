package com.telrozo.core.data.types;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.ui.FeedItemDisplayFragment;

import java.io.Serializable;
import java.util.List;

/**
 * The items of an article body and of its visual stats. In the body JSON each item names its kind
 * in "type", the name of a FeedItemDisplayFragment.FeedItemType constant (e.g. "AD"), which gives
 * its item class.
 */
public class VisualStatStyles {

    /**
     * Not a LoganSquare object itself: LoganSquare 1.3.7 names a nested parent class wrongly in the
     * mappers of its subclasses, so each subclass is mapped on its own.
     */
    public static class BaseFeedItem implements Serializable {

        /**
         * The kind whose item class this item is, or null for none.
         */
        public FeedItemDisplayFragment.FeedItemType getType() {
            for (FeedItemDisplayFragment.FeedItemType type : FeedItemDisplayFragment.FeedItemType.values()) {
                if (type.getItemClass() == getClass()) return type;
            }
            return null;
        }
    }

    @JsonObject
    public static class AdItem extends BaseFeedItem {

        @JsonField
        String adItemId;

        /**
         * The key the ad view of this item is kept under.
         */
        public String getAdItemId() {
            return adItemId;
        }
    }

    /**
     * A podcast episode played by PodcastAudioService.
     */
    @JsonObject
    public static class Audio extends BaseFeedItem {

        @JsonField
        String url;

        @JsonField
        String title;

        @JsonField
        String artist;

        @JsonField
        String image;

        public Audio() {
        }

        public Audio(String url, String title, String artist, String image) {
            this.url = url;
            this.title = title;
            this.artist = artist;
            this.image = image;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Four values drawn on two axes, each scaled against maxValue.
     */
    @JsonObject
    public static class QuadrantGraph extends BaseFeedItem {

        @JsonField
        double maxValue;

        @JsonField
        Quadrant quadrantTop;

        @JsonField
        Quadrant quadrantRight;

        @JsonField
        Quadrant quadrantBottom;

        @JsonField
        Quadrant quadrantLeft;

        public double getMaxValue() {
            return maxValue;
        }

        public Quadrant getQuadrantTop() {
            return quadrantTop;
        }

        public Quadrant getQuadrantRight() {
            return quadrantRight;
        }

        public Quadrant getQuadrantBottom() {
            return quadrantBottom;
        }

        public Quadrant getQuadrantLeft() {
            return quadrantLeft;
        }
    }

    @JsonObject
    public static class Quadrant implements Serializable {

        @JsonField
        double value;

        public double getValue() {
            return value;
        }
    }

    /**
     * One odds row of an article's odds match slip.
     */
    @JsonObject
    public static class OddsMatchSlip extends com.telrozo.core.data.OddsMatchSlip {
    }

    /**
     * A paragraph of the article text.
     */
    @JsonObject
    public static class Text extends BaseFeedItem {

        @JsonField
        String text;

        public String getText() {
            return text;
        }
    }

    /**
     * A picture in the article body, with an optional caption.
     */
    @JsonObject
    public static class Image extends BaseFeedItem {

        @JsonField
        String url;

        @JsonField
        String caption;

        public String getUrl() {
            return url;
        }

        public String getCaption() {
            return caption;
        }
    }

    /**
     * A percentage drawn as a donut, with its title.
     */
    @JsonObject
    public static class DonutGraph extends BaseFeedItem {

        @JsonField
        String title;

        @JsonField
        float value;

        public String getTitle() {
            return title;
        }

        /**
         * 0 to 100.
         */
        public float getValue() {
            return value;
        }
    }

    /**
     * The odds slips of an article, one row per match.
     */
    @JsonObject
    public static class OddsMatchSlipItem extends BaseFeedItem {

        @JsonField
        List<OddsMatchSlip> oddsRowList;

        public List<OddsMatchSlip> getOddsRowList() {
            return oddsRowList;
        }
    }
}
