/*
 * Robolectric tests of the player profile screen, run against the stub feed server. Before each
 * test the server is started and QuickScoresSyncService is run, so that
 * SMApplicationCore.getPlayerById has players to return. Each test opens PlayerProfileActivity for
 * a player, with or without a live match, and polls the pager and history views with waitFor. The
 * tests cover switching to a past match from the history list and back through the revert panel,
 * opening the history menu before the profile loads, and a player with no served profile.
 */
package com.telrozo.core.ui.player;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.ui.match.MatchCentreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;

import feedserver.FeedServer;
import host.Launch;

import static android.os.Looper.getMainLooper;
import static com.telrozo.core.ui.match.MatchCentreTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerProfileTest {

    private FeedServer server;

    @Before
    public void startServer() throws Exception {
        // The port must match the feed address the app uses, and the files under
        // stubs/feedserver/files are what every assertion below expects.
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
        Launch.runService(QuickScoresSyncService.class, new Intent()); // the teams and their players
    }

    @After
    public void stopServer() {
        // closeAll runs before server.stop, so the server is still up while the test's activities
        // are closed.
        MatchCentreTest.closeAll();
        server.stop();
    }

    /**
     * A non-null matchId adds match_id and is_live true and gives the live-match profile with
     * three pages. Null leaves both extras out and gives two pages. Launch.settle runs once before
     * the activity is returned.
     */
    private PlayerProfileActivity open(String playerId, String matchId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PlayerProfileActivity.class)
                .putExtra("player", SMApplicationCore.getInstance().getPlayerById(playerId));
        if (matchId != null) intent.putExtra("match_id", matchId).putExtra("is_live", true);
        PlayerProfileActivity activity = MatchCentreTest.open(PlayerProfileActivity.class, intent);
        Launch.settle();
        return activity;
    }

    private static String text(PlayerProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsPlayerAndMatchFigures() throws Exception {
        PlayerProfileActivity activity = open("501", "1001");
        ViewPager pager = activity.findViewById(R.id.pager);
        // Both the adapter and at least one page view are waited for, because getChildAt(0) below
        // reads the stat value from the first page view.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);

        assertEquals("Sam Carter", text(activity, R.id.txt_player_name));
        assertEquals("1", text(activity, R.id.txt_player_number));
        assertEquals("Harbour Sharks", text(activity, R.id.txt_team_name));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("This match", pager.getAdapter().getPageTitle(0));
        assertEquals("Season", pager.getAdapter().getPageTitle(1));
        assertEquals("143", ((TextView) pager.getChildAt(0).findViewById(R.id.txt_stat_value)).getText().toString());

        // a past match from the history, then the revert panel: back to the live match
        shadowOf(activity).clickMenuItem(R.id.action_history);
        // Position 1 is used because position 0 of the history list is the year, as the count of 2
        // in the next test shows. The click handler is called directly with a null view.
        activity.onItemClick(activity.findViewById(R.id.recycler_view_history), null, 1);
        // idleFor runs main-looper tasks due within 500 ms of simulated time before settling. A
        // past match shows a single page.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Launch.settle();
        waitFor(() -> pager.getAdapter().getCount() == 1);
        shadowOf(activity).clickMenuItem(R.id.action_history);
        // The revert panel stays GONE until a past match has been chosen. Clicking it brings back
        // the three live-match pages, with This match first.
        activity.findViewById(R.id.revert_panel).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Launch.settle();
        waitFor(() -> pager.getAdapter().getCount() == 3 && "This match".equals(pager.getAdapter().getPageTitle(0)));
    }

    @Test
    public void historyReopensProfileForPastMatch() throws Exception {
        PlayerProfileActivity activity = open("501", null);
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        // Without match_id there are two pages, not three.
        assertEquals(2, pager.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.action_history);
        RecyclerView history = activity.findViewById(R.id.recycler_view_history);
        assertEquals(2, history.getAdapter().getItemCount()); // the year and its match
        assertEquals(View.GONE, activity.findViewById(R.id.revert_panel).getVisibility()); // nothing to revert yet

        // Choosing the match at position 1 reopens the profile for that match: one page titled
        // with its round, and the vs line naming the opponent and round.
        activity.onItemClick(history, null, 1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Launch.settle();
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals("Round 9", pager.getAdapter().getPageTitle(0));
        assertEquals("v Valley Bulls, Round 9", text(activity, R.id.txt_vs_match));
    }

    @Test
    public void historyMenuBeforeTheProfileLoadsLeavesTheProfileShown() throws Exception {
        // The activity is built without open(), so Launch.settle has not run when the history menu
        // is clicked. The profile must still reach its two pages afterwards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerProfileActivity.class)
                .putExtra("player", SMApplicationCore.getInstance().getPlayerById("501"));
        PlayerProfileActivity activity = MatchCentreTest.open(PlayerProfileActivity.class, intent);
        shadowOf(activity).clickMenuItem(R.id.action_history); // the profile sync has not run yet
        Launch.settle();
        ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
    }

    @Test
    public void playerTheServerLacksShowsNoProfile() throws Exception {
        // Player 601 is found locally, so the header shows the name from the Player extra, but the
        // pager never gets an adapter.
        PlayerProfileActivity activity = open("601", null);
        // With no adapter to wait for, the looper is advanced a fixed 500 ms before the null
        // check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Ben Hall", text(activity, R.id.txt_player_name));
        assertNull(((ViewPager) activity.findViewById(R.id.pager)).getAdapter());
    }
}
