/*
 * Parses the settings feed, whose payload sits under one "settings" object; the nested static
 * classes mirror that JSON tree level by level and only hold what LoganSquare parsed. Advertising
 * splits into a banner list, a wrapper of other banner lists and one visual-stats banner; push
 * notifications are groups of channels. Callers walk down from getSettings() and null-check each
 * level, since a key missing from the feed leaves its object or list null.
 */
package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The settings feed: advertising, push channels, news providers, prompts and favouriting.
 */
@JsonObject
public class SettingsResponse extends BaseResponse {

    /**
     * Null when the feed lacks a "settings" key; LoganSquare matches each field to the JSON key of
     * the same name.
     */
    @JsonField
    SettingsFeedContent settings;

    public SettingsFeedContent getSettings() {
        return settings;
    }

    /**
     * Each section is parsed on its own, so any one can be null while the others are filled.
     */
    @JsonObject
    public static class SettingsFeedContent {

        @JsonField
        Advertising advertising;

        @JsonField
        HashMap<String, String> prompts;

        /**
         * CgmItem maps no fields, so LoganSquare reads past whatever the feed sends here; only
         * whether the key was present survives, as null versus an empty instance.
         */
        @JsonField
        CgmItem cgmItem;

        @JsonField
        List<Favouriting> favouriting;

        @JsonField
        PushNotifications pushNotifications;

        @JsonField
        List<NewsProvider> newsProviderList;

        public Advertising getAdvertising() {
            return advertising;
        }

        /**
         * Prompt texts keyed by prompt name.
         */
        public HashMap<String, String> getPrompts() {
            return prompts;
        }

        public CgmItem getCgmItem() {
            return cgmItem;
        }

        public List<Favouriting> getFavouriting() {
            return favouriting;
        }

        public PushNotifications getPushNotifications() {
            return pushNotifications;
        }

        public List<NewsProvider> getNewsProviderList() {
            return newsProviderList;
        }
    }

    @JsonObject
    public static class Advertising {

        @JsonField
        List<Banner> bannerList;

        @JsonField
        Wrapper wrapper;

        /**
         * A single banner rather than a list, so the visual-stats slot holds at most one ad.
         */
        @JsonField
        Banner visualStats;

        public List<Banner> getBannerList() {
            return bannerList;
        }

        public Wrapper getWrapper() {
            return wrapper;
        }

        /**
         * The banner shown with visual stats.
         */
        public Banner getVisualStats() {
            return visualStats;
        }
    }

    /**
     * The banners that are not inline: interstitials, mixed and video ads.
     */
    @JsonObject
    public static class Wrapper {

        @JsonField
        List<Banner> interstitialList;

        @JsonField
        List<Banner> mixedList;

        @JsonField
        List<Banner> videoAdsList;

        public List<Banner> getInterstitialList() {
            return interstitialList;
        }

        public List<Banner> getMixedList() {
            return mixedList;
        }

        public List<Banner> getVideoAdsList() {
            return videoAdsList;
        }
    }

    /**
     * One ad slot as sent in the feed: its view identifier, serving service, size and style
     * strings, plus optional restrictions and service keys.
     */
    @JsonObject
    public static class Banner {

        @JsonField
        String viewIdentifier;

        @JsonField
        String service;

        @JsonField
        String size;

        @JsonField
        String style;

        /**
         * A primitive, so a banner whose JSON omits promptCounter parses as 0 and, by the getter's
         * rule, shows on the day's first load.
         */
        @JsonField
        int promptCounter;

        /**
         * Both nested objects stay null for a banner whose JSON omits them.
         */
        @JsonField
        Restrictions restrictions;

        @JsonField
        AdsParams adsParams;

        public String getViewIdentifier() {
            return viewIdentifier;
        }

        public String getService() {
            return service;
        }

        public String getSize() {
            return size;
        }

        public String getStyle() {
            return style;
        }

        /**
         * How many loads an interstitial waits for; 0 shows it on the first load of a day.
         */
        public int getPromptCounter() {
            return promptCounter;
        }

        public Restrictions getRestrictions() {
            return restrictions;
        }

        public AdsParams getAdsParams() {
            return adsParams;
        }
    }

    @JsonObject
    public static class Restrictions {

        @JsonField
        String type;

        @JsonField
        List<String> regions;

        /**
         * A primitive boolean: an omitted key reads as false, so code reading it cannot tell a
         * missing flag from an explicit false.
         */
        @JsonField
        boolean displayIfRegionUnknown;

        public String getType() {
            return type;
        }

        public List<String> getRegions() {
            return regions;
        }

        public boolean isDisplayIfRegionUnknown() {
            return displayIfRegionUnknown;
        }
    }

    /**
     * The ad service's own keys: a placement id (Facebook), a space (Flurry) or an ad tag url (IMA).
     */
    @JsonObject
    public static class AdsParams {

        /**
         * Any key the feed does not send stays null, so a reader has to pick the one matching the
         * banner's service.
         */
        @JsonField
        String placementId;

        @JsonField
        String space;

        @JsonField
        String url;

        public String getPlacementId() {
            return placementId;
        }

        public String getSpace() {
            return space;
        }

        public String getUrl() {
            return url;
        }
    }

    @JsonObject
    public static class CgmItem {
    }

    @JsonObject
    public static class Favouriting {

        @JsonField
        ArrayList<Integer> teams;

        /**
         * Team ids.
         */
        public ArrayList<Integer> getTeams() {
            return teams;
        }
    }

    @JsonObject
    public static class PushNotifications {

        @JsonField
        List<PushChannelGroup> groupList;

        public List<PushChannelGroup> getGroupList() {
            return groupList;
        }
    }

    /**
     * A title plus the channels listed under it; push settings are read group by group.
     */
    @JsonObject
    public static class PushChannelGroup {

        @JsonField
        String title;

        @JsonField
        List<PushChannel> channelsList;

        public String getTitle() {
            return title;
        }

        public List<PushChannel> getChannelsList() {
            return channelsList;
        }
    }

    @JsonObject
    public static class PushChannel {

        /**
         * For a team-specific channel "news" with teams [3, 7], the topics are "news-3" and
         * "news-7"; otherwise the channel string itself is the topic.
         */
        @JsonField
        String channel;

        @JsonField
        String label;

        @JsonField
        String description;

        /**
         * An absent key reads as false, which makes the channel a single-topic one by the rule on
         * getChannel.
         */
        @JsonField
        boolean teamSpecific;

        @JsonField
        ArrayList<Integer> teams;

        /**
         * The messaging topic; a team-specific channel's topics are channel + "-" + team id.
         */
        public String getChannel() {
            return channel;
        }

        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }

        public boolean isTeamSpecific() {
            return teamSpecific;
        }

        /**
         * Team ids offered by a team-specific channel.
         */
        public ArrayList<Integer> getTeams() {
            return teams;
        }
    }

    /**
     * A provider id with its removable flag; an omitted key leaves 0 or false, not null.
     */
    @JsonObject
    public static class NewsProvider {

        @JsonField
        int id;

        @JsonField
        boolean canBeRemoved;

        public int getId() {
            return id;
        }

        public boolean isCanBeRemoved() {
            return canBeRemoved;
        }
    }
}
