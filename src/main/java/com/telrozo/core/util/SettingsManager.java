/*
 * Reads and writes each setting directly in one preferences file, through a static getter and
 * setter for each key, and keeps no cached state of its own. Plain values use the matching typed
 * getter with a default. Lists and maps are read through readArray or readObject and written with
 * a JSON constructor. Every write uses apply(), so later reads in the process see the new value at
 * once while the disk write runs in the background. Setters replace the whole stored value, so
 * callers change a list or map by reading it, editing the copy and writing it back.
 */
package com.telrozo.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrozo.core.ui.tips.UserSelectionTip;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import timber.log.Timber;

/**
 * The app's stored user settings and counters, kept in one SharedPreferences file. Lists and maps
 * are stored as JSON text; a missing or unreadable value reads as empty.
 */
public class SettingsManager {

    /**
     * Name of the preferences file; changing it would leave every stored setting behind in the old
     * file.
     */
    private static final String PREFS_NAME = "sm_settings";

    private static final String KEY_CHANNEL_SUBSCRIPTIONS = "channel_subscriptions";
    private static final String KEY_FILTERED_NEWS_PROVIDERS = "filtered_news_providers";
    private static final String KEY_INTERSTITIAL_COUNTER = "interstitial_counter";
    private static final String KEY_INTERSTITIAL_DATE = "interstitial_date";
    private static final String KEY_INTERSTITIAL_VIEW_COUNTER = "interstitial_view_counter";
    private static final String KEY_NEWS_ARTICLE_COUNTER = "news_article_counter";
    private static final String KEY_PROMPT_VIEW_DATE = "prompt_view_date";
    private static final String KEY_NEWS_PROMPT_VIEW_DATE = "news_prompt_view_date";
    private static final String KEY_LIVE_REFRESH_PERIOD = "live_refresh_period";
    private static final String KEY_SPONSOR_LINEUPS_IMAGE_LIGHT = "sponsor_lineups_image_light";
    private static final String KEY_USER_TIP_SELECTION = "user_tip_selection";
    private static final String KEY_USER_TIP_COUNT = "user_tip_count";
    private static final String KEY_FIRST_TIPS_DONE = "first_tips_done";
    private static final String KEY_VIDEO_BOTTOM_MESSAGE_SEEN = "video_bottom_message_seen";
    private static final String KEY_STATE = "state";
    /**
     * A prefix only: the widget id is appended so each widget has its own key, e.g. widget 42 uses
     * widget_item_index_42.
     */
    private static final String KEY_WIDGET_ITEM_INDEX = "widget_item_index_";

    /** Live match refresh period in seconds, used until a period is stored. */
    private static final int DEFAULT_LIVE_REFRESH_PERIOD = 30;

    /**
     * Uses the application context, so callers holding any kind of context reach the same private
     * file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // Push channel subscriptions

    public static ArrayList<String> getChannelSubscriptions(Context context) {
        // Builds a fresh list on each call, so editing it changes nothing stored until it is
        // passed to setChannelSubscriptions; an absent or unreadable value gives an empty list.
        ArrayList<String> channels = new ArrayList<>();
        JSONArray array = readArray(context, KEY_CHANNEL_SUBSCRIPTIONS);
        for (int i = 0; i < array.length(); i++) {
            channels.add(array.optString(i));
        }
        return channels;
    }

    public static void setChannelSubscriptions(Context context, ArrayList<String> channels) {
        // Overwrites the whole stored list, e.g. the channels a and b are stored as the text
        // ["a","b"].
        prefs(context).edit().putString(KEY_CHANNEL_SUBSCRIPTIONS, new JSONArray(channels).toString()).apply();
    }

    public static void clearChannelSubscriptions(Context context) {
        // Removes the key, so the next read finds no value and returns an empty list.
        prefs(context).edit().remove(KEY_CHANNEL_SUBSCRIPTIONS).apply();
    }

    // News provider filter: the ids of the providers the user has hidden

    public static ArrayList<Integer> getFilteredNewsProviders(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        JSONArray array = readArray(context, KEY_FILTERED_NEWS_PROVIDERS);
        for (int i = 0; i < array.length(); i++) {
            // optInt gives 0 for an entry that is not a number and parses numeric strings, so a
            // stored [3,"7"] reads as 3 and 7.
            ids.add(array.optInt(i));
        }
        return ids;
    }

    public static void setFilteredNewsProviders(Context context, ArrayList<Integer> ids) {
        prefs(context).edit().putString(KEY_FILTERED_NEWS_PROVIDERS, new JSONArray(ids).toString()).apply();
    }

    // Interstitial ads: counters and the day (yyyy-MM-dd) an ad was last shown

    public static int getInterstitialCounter(Context context) {
        // Reads 0 until first set; this class only stores the counters and never increments or
        // resets them itself.
        return prefs(context).getInt(KEY_INTERSTITIAL_COUNTER, 0);
    }

    public static void setInterstitialCounter(Context context, int counter) {
        prefs(context).edit().putInt(KEY_INTERSTITIAL_COUNTER, counter).apply();
    }

    public static String getInterstitialDate(Context context) {
        // Null until a day has been stored.
        return prefs(context).getString(KEY_INTERSTITIAL_DATE, null);
    }

    public static void setInterstitialDate(Context context, String date) {
        prefs(context).edit().putString(KEY_INTERSTITIAL_DATE, date).apply();
    }

    /** Video interstitial counter. */
    public static int getInterstitialViewCounter(Context context) {
        return prefs(context).getInt(KEY_INTERSTITIAL_VIEW_COUNTER, 0);
    }

    public static void setInterstitialViewCounter(Context context, int counter) {
        prefs(context).edit().putInt(KEY_INTERSTITIAL_VIEW_COUNTER, counter).apply();
    }

    /** News article interstitial counter. */
    public static int getNewsArticleCounter(Context context) {
        return prefs(context).getInt(KEY_NEWS_ARTICLE_COUNTER, 0);
    }

    public static void setNewsArticleCounter(Context context, int counter) {
        prefs(context).edit().putInt(KEY_NEWS_ARTICLE_COUNTER, counter).apply();
    }

    /** Day a video interstitial was last shown. */
    public static String getPromptViewDate(Context context) {
        return prefs(context).getString(KEY_PROMPT_VIEW_DATE, null);
    }

    public static void setPromptViewDate(Context context, String date) {
        prefs(context).edit().putString(KEY_PROMPT_VIEW_DATE, date).apply();
    }

    /** Day a news article interstitial was last shown. */
    public static String getNewsPromptViewDate(Context context) {
        return prefs(context).getString(KEY_NEWS_PROMPT_VIEW_DATE, null);
    }

    public static void setNewsPromptViewDate(Context context, String date) {
        prefs(context).edit().putString(KEY_NEWS_PROMPT_VIEW_DATE, date).apply();
    }

    // Match centre

    /** Live match refresh period in seconds. */
    public static int getLiveRefreshPeriod(Context context) {
        return prefs(context).getInt(KEY_LIVE_REFRESH_PERIOD, DEFAULT_LIVE_REFRESH_PERIOD);
    }

    /** Image string of the line-ups sponsor (light theme); null when there is none. */
    public static String getSponsorLineupsImageLight(Context context) {
        return prefs(context).getString(KEY_SPONSOR_LINEUPS_IMAGE_LIGHT, null);
    }

    // Tips

    /** The user's tips, keyed by match id. */
    public static HashMap<String, UserSelectionTip.UserSelection> getUserTipSelection(Context context) {
        HashMap<String, UserSelectionTip.UserSelection> map = new HashMap<>();
        JSONObject json = readObject(context, KEY_USER_TIP_SELECTION);
        // Keys are match ids; each value is the name of a UserSelection constant, as written by
        // setUserTipSelection.
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String matchId = keys.next();
            try {
                // optString gives an empty string for a missing value, and valueOf rejects that
                // like any unknown name, so the catch covers both cases.
                map.put(matchId, UserSelectionTip.UserSelection.valueOf(json.optString(matchId)));
            } catch (IllegalArgumentException e) {
                // Only this match is dropped; the remaining entries still load.
                Timber.e(e, "Unknown tip selection for match %s", matchId);
            }
        }
        return map;
    }

    public static void setUserTipSelection(Context context, HashMap<String, UserSelectionTip.UserSelection> selection) {
        // A new object is built from the map, so the stored selection is replaced whole rather
        // than merged.
        JSONObject json = new JSONObject();
        try {
            for (String matchId : selection.keySet()) {
                // Stores the constant's name, which getUserTipSelection turns back with valueOf;
                // renaming a constant makes tips stored under the old name unreadable.
                json.put(matchId, selection.get(matchId).name());
            }
        } catch (JSONException e) {
            Timber.e(e, "Can't store tip selection");
            // Returns before writing, so a failed conversion leaves the previously stored
            // selection untouched.
            return;
        }
        prefs(context).edit().putString(KEY_USER_TIP_SELECTION, json.toString()).apply();
    }

    /** The number of tips made, keyed by competition id. */
    public static HashMap<String, Integer> getUserTipCount(Context context) {
        HashMap<String, Integer> map = new HashMap<>();
        JSONObject json = readObject(context, KEY_USER_TIP_COUNT);
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String compId = keys.next();
            // optInt gives 0 for a value that is not a number, so a bad entry reads as no tips
            // instead of failing the whole map.
            map.put(compId, json.optInt(compId));
        }
        return map;
    }

    public static void setUserTipCount(Context context, HashMap<String, Integer> counts) {
        // Replaces the whole stored map with the given counts.
        prefs(context).edit().putString(KEY_USER_TIP_COUNT, new JSONObject(counts).toString()).apply();
    }

    public static boolean isFirstTipsDone(Context context) {
        return prefs(context).getBoolean(KEY_FIRST_TIPS_DONE, false);
    }

    public static void setFirstTipsDone(Context context) {
        // Only ever sets the flag to true; nothing in this class clears it.
        prefs(context).edit().putBoolean(KEY_FIRST_TIPS_DONE, true).apply();
    }

    // Video

    public static boolean isVideoBottomMessageSeen(Context context) {
        return prefs(context).getBoolean(KEY_VIDEO_BOTTOM_MESSAGE_SEEN, false);
    }

    public static void setVideoBottomMessageSeen(Context context, boolean seen) {
        // Unlike the first-tips flag, this one can be set back to false.
        prefs(context).edit().putBoolean(KEY_VIDEO_BOTTOM_MESSAGE_SEEN, seen).apply();
    }

    // Location: the user's state (lowercase abbreviation such as "nsw"), null when unknown

    public static String getState(Context context) {
        return prefs(context).getString(KEY_STATE, null);
    }

    public static void setState(Context context, String state) {
        prefs(context).edit().putString(KEY_STATE, state).apply();
    }

    // Scores widget: the match shown by each widget

    public static int getWidgetItemIndex(Context context, int appWidgetId) {
        // A widget without a stored index reads 0, the first item.
        return prefs(context).getInt(KEY_WIDGET_ITEM_INDEX + appWidgetId, 0);
    }

    public static void setWidgetItemIndex(Context context, int appWidgetId, int index) {
        prefs(context).edit().putInt(KEY_WIDGET_ITEM_INDEX + appWidgetId, index).apply();
    }

    private static JSONArray readArray(Context context, String key) {
        // A missing key and an empty string are both treated as no value.
        String value = prefs(context).getString(key, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONArray(value);
            } catch (JSONException e) {
                // The malformed text stays stored, so it is logged again on every read until a
                // setter overwrites it.
                Timber.e(e, "Can't read %s", key);
            }
        }
        // Callers always get a usable array rather than null, so their loops simply run zero
        // times.
        return new JSONArray();
    }

    private static JSONObject readObject(Context context, String key) {
        String value = prefs(context).getString(key, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (JSONException e) {
                // Handled as in readArray: logged, left stored, and read as empty.
                Timber.e(e, "Can't read %s", key);
            }
        }
        return new JSONObject();
    }
}
