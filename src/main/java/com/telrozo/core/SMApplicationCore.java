package com.telrozo.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.collection.ArrayMap;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.Picasso;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.db.AppDatabase;
import com.telrozo.core.util.SettingsManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * The application: holds the settings published by SettingsLoadTask, the teams from the local
 * store, and the timer that keeps quick scores fresh while a screen is shown.
 */
public class SMApplicationCore extends Application {

    private static SMApplicationCore instance;

    private final AppModule appModule = new AppModule();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppDatabase database;

    // Settings published by SettingsLoadTask
    private HashMap<String, String> prompts;
    private SettingsResponse.CgmItem cgmItem;
    private List<SettingsResponse.Favouriting> favouriting;
    private ArrayList<Integer> favouritingNationalTeams;
    private HashMap<String, SettingsResponse.Banner> banners;
    private HashMap<String, List<SettingsResponse.Banner>> videoBanners;
    private HashMap<String, SettingsResponse.Banner> mixedBanners;
    private HashMap<String, SettingsResponse.Banner> interstitialBanners;
    private SettingsResponse.Banner visualStatsBanner;

    /** Teams by id, read from the local store when first needed and again after it changes. */
    private final ArrayMap<String, Team> teams = new ArrayMap<>();

    private final ContentObserver teamsObserver = new ContentObserver(mainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            synchronized (teams) {
                teams.clear();
            }
        }
    };

    private boolean remoteConfigDefaultsSet;
    private boolean quickScoresTimerEnabled;
    private long lastQuickScoresSync;
    private final Runnable quickScoresTick = new Runnable() {
        @Override
        public void run() {
            lastQuickScoresSync = SystemClock.elapsedRealtime();
            startQuickScoresSync();
            mainHandler.postDelayed(this, getQuickScoresPeriod());
        }
    };

    public static SMApplicationCore getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        try {
            EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).installDefaultEventBus();
        } catch (EventBusException e) {
            // The default bus already exists in this process.
        }
        try {
            // Picasso.get() takes its context from Picasso's own provider, which the host does not
            // start before the application as the platform does: give it the application here.
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException e) {
            // The instance already exists in this process.
        }
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        getContentResolver().registerContentObserver(Team.Db.CONTENT_URI, true, teamsObserver);
    }

    public AppModule getAppModule() {
        return appModule;
    }

    /** The Room database, opened when first needed. */
    public synchronized AppDatabase getDatabase() {
        if (database == null) {
            database = AppDatabase.create(this);
        }
        return database;
    }

    // Screen metrics

    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenDensity() {
        return instance.getResources().getDisplayMetrics().density;
    }

    /** True for the Australian edition of the feeds (feed_country_code "au"). */
    public static boolean isAustralia() {
        return "au".equalsIgnoreCase(instance.getString(R.string.feed_country_code));
    }

    // Teams and players from the local store

    public ArrayMap<String, Team> getTeams() {
        synchronized (teams) {
            if (teams.isEmpty()) {
                try (Cursor cursor = getContentResolver().query(Team.Db.CONTENT_URI, null, null, null, null)) {
                    while (cursor != null && cursor.moveToNext()) {
                        Team team = Team.parseCursor(cursor);
                        teams.put(team.getId(), team);
                    }
                } catch (Exception e) {
                    Timber.e(e, "Can't load teams");
                }
            }
            return teams;
        }
    }

    public Team getTeamById(String id) {
        return id == null ? null : getTeams().get(id);
    }

    public Player getPlayerById(String id) {
        if (id == null) {
            return null;
        }
        try (Cursor cursor = getContentResolver().query(Player.Db.CONTENT_URI, null, Player.Db.ID + "=?", new String[]{id}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return Player.parseCursor(cursor);
            }
        } catch (Exception e) {
            Timber.e(e, "Can't load player %s", id);
        }
        return null;
    }

    // Settings published by SettingsLoadTask

    public void setPrompts(HashMap<String, String> prompts) {
        this.prompts = prompts;
    }

    public void setCgmItem(SettingsResponse.CgmItem cgmItem) {
        this.cgmItem = cgmItem;
    }

    public void setFavouriting(List<SettingsResponse.Favouriting> favouriting) {
        this.favouriting = favouriting;
    }

    public void setFavouritingNationalTeams(ArrayList<Integer> favouritingNationalTeams) {
        this.favouritingNationalTeams = favouritingNationalTeams;
    }

    public void setBanners(HashMap<String, SettingsResponse.Banner> banners) {
        this.banners = banners;
    }

    /** The banner for a view identifier (e.g. "player-strip"), or null. */
    public SettingsResponse.Banner getBanners(String viewIdentifier) {
        HashMap<String, SettingsResponse.Banner> map = banners;
        return map == null ? null : map.get(viewIdentifier);
    }

    public void setVideoBanners(HashMap<String, List<SettingsResponse.Banner>> videoBanners) {
        this.videoBanners = videoBanners;
    }

    public List<SettingsResponse.Banner> getVideoBanners(String viewIdentifier) {
        HashMap<String, List<SettingsResponse.Banner>> map = videoBanners;
        return map == null ? null : map.get(viewIdentifier);
    }

    public void setMixedBanners(HashMap<String, SettingsResponse.Banner> mixedBanners) {
        this.mixedBanners = mixedBanners;
    }

    public void setInterstitialBanners(HashMap<String, SettingsResponse.Banner> interstitialBanners) {
        this.interstitialBanners = interstitialBanners;
    }

    /** The interstitial banner for a view identifier ("interstitial", "video", "news-article"), or null. */
    public SettingsResponse.Banner getInterstitialBanners(String viewIdentifier) {
        HashMap<String, SettingsResponse.Banner> map = interstitialBanners;
        return map == null ? null : map.get(viewIdentifier);
    }

    public void setVisualStatsBanner(SettingsResponse.Banner visualStatsBanner) {
        this.visualStatsBanner = visualStatsBanner;
    }

    // Quick scores

    /** Starts the quick-scores sync now if the last one is a period old, then once every period. */
    public void enableQuickScoresTimer() {
        if (quickScoresTimerEnabled) {
            return;
        }
        quickScoresTimerEnabled = true;
        long sinceLast = SystemClock.elapsedRealtime() - lastQuickScoresSync;
        long delay = lastQuickScoresSync == 0 ? 0 : Math.max(0, getQuickScoresPeriod() - sinceLast);
        mainHandler.postDelayed(quickScoresTick, delay);
    }

    public void disableQuickScoresTimer() {
        quickScoresTimerEnabled = false;
        mainHandler.removeCallbacks(quickScoresTick);
    }

    /** The live refresh period setting, in milliseconds. */
    private long getQuickScoresPeriod() {
        return SettingsManager.getLiveRefreshPeriod(this) * 1000L;
    }

    /**
     * Run on each quick-scores timer tick: starts the quick-scores sync service, which posts
     * QuickScoresSyncFinishedEvent when done.
     */
    private void startQuickScoresSync() {
        startService(new Intent(this, QuickScoresSyncService.class));
    }

    // Live web sockets

    /**
     * Hook for live updates over web sockets while the screen with this id is shown. No web
     * socket client is part of this build: live data comes from the periodic syncs.
     */
    public void startWebSocketsIfNeeded(int clientId) {
        Timber.d("Web sockets wanted by %d", clientId);
    }

    /** Hook paired with startWebSocketsIfNeeded, called when the screen is left. */
    public void stopWebSocketsIfNeeded(int clientId) {
        Timber.d("Web sockets released by %d", clientId);
    }

    // Outside services

    /** Remote Config, with the app's defaults (res/xml/remote_config_defaults) set on first use. */
    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        if (!remoteConfigDefaultsSet) {
            remoteConfigDefaultsSet = true;
            config.setDefaultsAsync(R.xml.remote_config_defaults);
        }
        return config;
    }

    public boolean isFacebookSdkReady() {
        return FacebookSdk.isInitialized();
    }

    /** The device's advertising id for ad requests; the ad id service is not rebuilt, so none. */
    public String getAdvertisingId() {
        return null;
    }

    // Analytics: no analytics service is rebuilt; these only log what would be sent.

    public void trackScreen(String screenName) {
        Timber.d("Track screen: %s", screenName);
    }

    public void trackScreen(String screenName, String label) {
        Timber.d("Track screen: %s (%s)", screenName, label);
    }

    public void trackFBScreen(Activity activity, String screenName) {
        Timber.d("Track FB screen: %s", screenName);
    }

    public void trackEvent(String event) {
        Timber.d("Track event: %s", event);
    }

    public void trackFBEvent(String event) {
        Timber.d("Track FB event: %s", event);
    }

    public void trackFBEvent(String event, Bundle params) {
        Timber.d("Track FB event: %s %s", event, params);
    }

    public void trackFBEvent(String category, String action, String label) {
        Timber.d("Track FB event: %s / %s / %s", category, action, label);
    }
}
