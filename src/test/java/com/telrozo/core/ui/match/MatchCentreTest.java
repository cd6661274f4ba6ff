/*
 * Robolectric tests of the match centre: a push link opening the live screen, the quick-scores
 * timer, an empty live feed, storing a match shown live, and live loads that change later. Screens
 * are opened through open, which records each controller in the static list opened; stopServer
 * then calls closeAll to end them after every test. Syncs is registered on the default EventBus
 * and counts finished live and quick-score syncs, and tests wait on its counters to know a sync
 * has ended. Feeds come from a local server on port 18089, and some tests serve changed copies of
 * a feed from the temporary folder.
 */
package com.telrozo.core.ui.match;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Match;
import com.telrozo.core.event.MatchLiveSyncFinishedEvent;
import com.telrozo.core.event.QuickScoresSyncFinishedEvent;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.ui.SplashActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;
import host.Launch;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MatchCentreTest {

    private FeedServer server;
    /**
     * Static so the public static helpers open and closeAll can reach it without a test instance;
     * it holds controllers in the order they were opened.
     */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
    }

    @After
    public void stopServer() {
        // Screens are ended before the server stops, so no open screen is still running when its
        // feed source goes away.
        closeAll();
        server.stop();
    }

    /** Ends the screens a test opened, so that none keeps syncing or listening into the next. */
    public static void closeAll() {
        // Follows the lifecycle order pause, stop, destroy for each controller, oldest first.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
        // Cleared so the next test starts with an empty list and no controller is ended twice.
        opened.clear();
    }

    /**
     * Every screen opened through here is ended by closeAll; screens built directly with
     * Robolectric are not.
     */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup() runs create, start and resume before the controller is recorded.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Opens the link as the push message does, syncing the match list; returns the live screen. */
    static MatchLiveActivity openMatch(String link) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, MatchStartActivity.class).setData(Uri.parse(link));
        MatchStartActivity startActivity = open(MatchStartActivity.class, start);
        Launch.settle();
        // The start screen forwards to the live screen with its own intent and finishes itself,
        // which the next line checks.
        Intent live = shadowOf(startActivity).getNextStartedActivity();
        assertTrue(startActivity.isFinishing());
        return open(MatchLiveActivity.class, live);
    }

    /** Counts the finished syncs. */
    public static class Syncs {
        final AtomicInteger live = new AtomicInteger();
        final AtomicInteger quickScores = new AtomicInteger();

        @Subscribe
        public void onLive(MatchLiveSyncFinishedEvent event) {
            live.incrementAndGet();
        }

        @Subscribe
        public void onQuickScores(QuickScoresSyncFinishedEvent event) {
            quickScores.incrementAndGet();
        }
    }

    /**
     * Same polling as in CollectionsScreensTest, but each round advances the main looper by 50 ms:
     * up to 200 rounds, then a final assertion.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pushLinkOpensLiveMatch() throws Exception {
        Syncs syncs = new Syncs();
        // Registered before the screen opens so the first live sync's event is counted.
        EventBus.getDefault().register(syncs);
        MatchLiveActivity activity = openMatch("/match/1001");
        // A bare-path link marks the live screen as opened from a notification; the full-URL link
        // in emptyLiveFeedClosesTheScreen does not.
        assertTrue(activity.getIntent().getBooleanExtra("from_notification", false));

        // The pages with the drives and the field are made when the first live load arrives.
        waitFor(() -> activity.findViewById(R.id.recycler_view) != null && activity.findViewById(R.id.field_layout) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null
                && ((ViewGroup) activity.findViewById(R.id.field_layout)).getChildCount() > 0);
        RecyclerView drives = activity.findViewById(R.id.recycler_view);
        ViewGroup field = activity.findViewById(R.id.field_layout);

        assertEquals("Harbour Sharks", ((TextView) activity.findViewById(R.id.txt_home_team)).getText().toString());
        assertEquals("Valley Bulls", ((TextView) activity.findViewById(R.id.txt_away_team)).getText().toString());
        assertEquals("18", ((TextView) activity.findViewById(R.id.txt_home_score)).getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.txt_away_score)).getText().toString());
        // The served live feed holds two drives.
        assertEquals(2, drives.getAdapter().getItemCount());
        // Home side: two on the field, one on the bench.
        assertEquals(2, field.getChildCount());
        // The bench row holds one player view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.substitutions_row1)).getChildCount());

        // Refresh syncs the live feed again.
        waitFor(() -> syncs.live.get() == 1);
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        waitFor(() -> syncs.live.get() == 2);
        // Unregistered so events from later steps or tests are not counted.
        EventBus.getDefault().unregister(syncs);

        // A player on the field opens their profile for this live match.
        field.getChildAt(0).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals("1001", profile.getStringExtra("match_id"));
        assertTrue(profile.getBooleanExtra("is_live", false));
        assertTrue(profile.hasExtra("player"));

        // Leaving a screen opened from a notification goes to the start screen.
        activity.onBackPressed();
        // Because from_notification is true, back starts SplashActivity; the intent is read from
        // Robolectric's record.
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quickScoresTimerSyncsTheMatches() throws Exception {
        SMApplicationCore app = SMApplicationCore.getInstance();
        // Enabling the timer starts QuickScoresSyncService through the main looper; idle lets that
        // start happen so it can be read below.
        app.enableQuickScoresTimer();
        shadowOf(getMainLooper()).idle();
        Intent sync = shadowOf(app).getNextStartedService();
        assertEquals(QuickScoresSyncService.class.getName(), sync.getComponent().getClassName());

        Syncs syncs = new Syncs();
        EventBus.getDefault().register(syncs);
        // The recorded intent is run by hand, so the sync happens during this call and its
        // finished event is counted once.
        Launch.runService(QuickScoresSyncService.class, sync);
        EventBus.getDefault().unregister(syncs);
        // Disabled so the timer cannot start further syncs later in the run.
        app.disableQuickScoresTimer();

        assertEquals(1, syncs.quickScores.get());
        // Looks up the stored row for match 1001 in the content provider; getHs gives the home
        // score, the same 18 the live screen shows.
        try (Cursor cursor = app.getContentResolver().query(Match.Db.CONTENT_URI, null, "id=?", new String[]{"1001"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("18", Match.parseCursor(cursor).getHs());
        }
        assertEquals("Valley Bulls", app.getTeamById("2").getName());
    }

    @Test
    public void emptyLiveFeedClosesTheScreen() throws Exception {
        MatchLiveActivity activity = openMatch("http://match/1002");
        // The default of true means only an explicit false extra passes.
        assertEquals(false, activity.getIntent().getBooleanExtra("from_notification", true));
        // With nothing in the live feed for 1002 the screen finishes itself and shows the toast
        // asserted next.
        waitFor(activity::isFinishing);
        assertEquals("Match data is missing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveScreenOfAnUnstoredMatchStoresOneRowUnderItsId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A match with only its id set, not in the store, passed straight to the live screen
        // without the start screen.
        Match match = new Match();
        match.setId("1001");
        Syncs syncs = new Syncs();
        EventBus.getDefault().register(syncs);
        MatchLiveActivity activity = open(MatchLiveActivity.class, new Intent(app, MatchLiveActivity.class).putExtra("match", match));
        waitFor(() -> syncs.live.get() == 1);
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        waitFor(() -> syncs.live.get() == 2);
        EventBus.getDefault().unregister(syncs);

        // The second sync updates the row the first one stored.
        try (Cursor cursor = app.getContentResolver().query(Match.Db.CONTENT_URI, new String[]{"id"}, null, null, null)) {
            // One row in the whole table shows that the second sync updated the row stored by the
            // first instead of inserting another.
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("1001", cursor.getString(0));
        }
    }

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    @Test
    public void laterLiveLoadsReachTheDrivesAndTheLineUps() throws Exception {
        Syncs syncs = new Syncs();
        EventBus.getDefault().register(syncs);
        MatchLiveActivity activity = openMatch("/match/1001");
        // openMatch records the start screen first and the live screen last, so the last
        // controller belongs to the live screen.
        ActivityController<?> controller = opened.get(opened.size() - 1);
        waitFor(() -> syncs.live.get() == 1 && activity.findViewById(R.id.recycler_view) != null
                && ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter() != null);

        // The live feed served next: no drives yet, then one drive with the bench player on the field.
        server = Launch.serveChanged(server, files.getRoot().toPath(), "au/livematch/4/1001.json",
                feed -> feed.replaceAll("(?s)\\[\\s*\\{\"title\": \"Sharks.*]", "[]"));
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        // With no drives in the second load, the empty-drives view becomes visible.
        waitFor(() -> syncs.live.get() == 2 && activity.findViewById(R.id.empty_match_drives).getVisibility() == View.VISIBLE);

        // Without DOTALL, the first regex removes the "Bulls" drive only up to its line end,
        // leaving one drive; the second change puts player 503 from the bench onto the field at a
        // position.
        server = Launch.serveChanged(server, files.getRoot().toPath(), "au/livematch/4/1001.json", feed -> feed.replaceAll(",\\s*\\{\"title\": \"Bulls.*", "")
                .replace("{\"playerId\": 503, \"onField\": false}", "{\"playerId\": 503, \"onField\": true, \"position\": [0.5, 0.5]}"));
        // Loaded while the screen is paused, it shows once the screen resumes.
        shadowOf(activity).clickMenuItem(R.id.refresh_button);
        // Paused right after the refresh so the load completes while the screen is not resumed.
        controller.pause();
        // Waits on the activity's match model instead of views, because the views are expected to
        // update only on resume.
        waitFor(() -> activity.getMatch().getLiveMatch().getActionTimelineDrives().size() == 1);
        controller.resume();
        EventBus.getDefault().unregister(syncs);

        assertEquals(View.GONE, activity.findViewById(R.id.empty_match_drives).getVisibility());
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // Three field views: the two players already on the field plus player 503.
        assertEquals(3, ((ViewGroup) activity.findViewById(R.id.field_layout)).getChildCount());
    }
}
