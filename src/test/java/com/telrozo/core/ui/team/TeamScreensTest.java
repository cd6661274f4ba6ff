/*
 * Robolectric tests of the team screens. setUp starts the stub feed server, waiting while its port
 * is busy, syncs the served teams and players, and inserts matches m1 to m3 straight into the
 * match content provider. Each test reaches a screen the way the app does: a click or
 * NavigationUtil.startTeamActivity records an intent, start builds the activity that intent names,
 * and waitFor polls its views. The tests cover the squad, the fixture, the player-stats browser
 * including search and recreation, news and tweets split from one feed, the almanac's year tabs,
 * stats for a team without a colour, and an empty squad. waitFor is public and is also used by
 * TipsActivityTest.
 */
package com.telrozo.core.ui.team;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.Team;
import com.telrozo.core.service.NewsVideoSyncService;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.ui.news.NewsRecyclerViewAdapter;
import com.telrozo.core.util.NavigationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamScreensTest {

    private FeedServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // the port is the app's setting: wait while another run holds it
        for (int i = 0; server == null; i++) {
            try {
                server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
            } catch (java.net.BindException e) {
                if (i == 600) throw e;
                Thread.sleep(100);
            }
        }
        app = RuntimeEnvironment.getApplication();
        Launch.runService(QuickScoresSyncService.class, new Intent()); // the served teams and their players
        // m1 and m2 carry team id 1 in their h or a column and m3 does not. This is why team 1's
        // fixture below counts m1 and m2 but not m3.
        insert(Match.Db.CONTENT_URI, "id", "m1", "competitionId", "20251", "h", "1", "a", "2", "s", "2025-03-01");
        insert(Match.Db.CONTENT_URI, "id", "m2", "competitionId", "20251", "h", "2", "a", "1", "s", "2025-03-08");
        insert(Match.Db.CONTENT_URI, "id", "m3", "competitionId", "20251", "h", "2", "a", "3", "s", "2025-03-09");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void teamScreenOpensItsSquadFixtureAndServedStats() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric the launch is only recorded on the plain host activity. start then
        // builds the team activity from that intent.
        NavigationUtil.startTeamActivity(from, "1", "stats");
        Activity team = start(shadowOf(from).getNextStartedActivity());
        assertEquals("Harbour Sharks", ((TextView) team.findViewById(R.id.team_name)).getText().toString());

        // squad: sorted by last name, a tap opens the profile
        TeamPlayersListActivity squad = (TeamPlayersListActivity) start(click(team, R.id.team_players_button));
        RecyclerView grid = squad.findViewById(R.id.players_recycler_view);
        // The squad adapter is set asynchronously, so it is polled before its items are read.
        waitFor(() -> grid.getAdapter() != null);
        TeamPlayersRecyclerViewAdapter players = (TeamPlayersRecyclerViewAdapter) grid.getAdapter();
        assertEquals("Sam Carter Lee Moore Tom Reid", players.getItem(0).getFullName() + " " + players.getItem(1).getFullName() + " " + players.getItem(2).getFullName());
        // Position 2 is Tom Reid in last-name order. The profile intent started for him carries a
        // Player with id 503.
        squad.onItemClick(grid, null, 2);
        Player opened = shadowOf(squad).getNextStartedActivity().getParcelableExtra("player");
        assertEquals("503", opened.getId());

        // fixture: the team's matches m1, m2 and the served quick-score match 1001, not m3
        Activity fixture = start(click(team, R.id.team_fixture_button));
        RecyclerView matches = fixture.findViewById(R.id.fixture_recycler_view);
        waitFor(() -> matches.getAdapter() != null && matches.getAdapter().getItemCount() == 3);

        // stats from the served myteam feed: ranked, and the search narrows the list
        Activity stats = start(click(team, R.id.team_stats_button));
        // The stats browser is built by hand from the stats screen's intent, so that its
        // controller is kept for the recreate call further down.
        ActivityController<TeamPlayerStatsActivity> controller = Robolectric.buildActivity(TeamPlayerStatsActivity.class, click(stats, R.id.team_player_stats_button)).setup();
        Launch.settle();
        TeamPlayerStatsActivity browser = controller.get();
        // firstPage takes the fragment whose stats_index argument is 0. The ranking's rows are
        // then read through name, which lays the list out first.
        RecyclerView ranking = firstPage(browser).getView().findViewById(R.id.recycler_view);
        assertEquals(2, ((TabLayout) browser.findViewById(R.id.tabs)).getTabCount());
        assertEquals("Lee Moore", name(ranking, 0));
        assertEquals("Sam Carter", name(ranking, 1));
        // A query of carter, not submitted, narrows the ranking to one row, which waitFor polls
        // for.
        find(browser.getWindow().getDecorView(), SearchView.class).setQuery("carter", false);
        waitFor(() -> ranking.getAdapter().getItemCount() == 1);
        assertEquals("Sam Carter", name(ranking, 0));

        // search cleared, then rotated: the restored pages still show the served values
        find(browser.getWindow().getDecorView(), SearchView.class).setQuery("", false);
        // The query is cleared before recreate rebuilds the activity from its saved state. The
        // first page is then looked up again on the new instance, and the full ranking must still
        // show Lee Moore first with 9.
        browser = controller.recreate().get();
        Launch.settle();
        RecyclerView restored = firstPage(browser).getView().findViewById(R.id.recycler_view);
        assertEquals("Lee Moore", name(restored, 0));
        assertEquals("9", ((TextView) restored.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.stat_value)).getText().toString());
    }

    @Test
    public void teamNewsAndTweetsSplitOneServedFeedAndVideoSyncKeepsTweets() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.startTeamActivity(from, "1", "stats");
        Activity team = start(shadowOf(from).getNextStartedActivity());
        // listed gives the item ids in adapter order, so news and tweets are checked as id strings
        // taken from one served feed.
        assertEquals("t1 t3", listed(start(click(team, R.id.team_news_button))));
        assertEquals("t2", listed(start(click(team, R.id.team_tweets_button))));

        // After NewsVideoSyncService runs, the tweets screen is opened again and must still list
        // t2 alone.
        Launch.runService(NewsVideoSyncService.class, new Intent());
        assertEquals("t2", listed(start(click(team, R.id.team_tweets_button))));
    }

    /**
     * This waits for at least one item, so an empty screen fails here. The ids are joined by
     * single spaces: t1 then t3 gives "t1 t3".
     */
    private static String listed(Activity screen) throws Exception {
        RecyclerView list = screen.findViewById(R.id.news_recycler_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        NewsRecyclerViewAdapter adapter = (NewsRecyclerViewAdapter) list.getAdapter();
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.append(i == 0 ? "" : " ").append(adapter.getItem(i).getId());
        return ids.toString();
    }

    @Test
    public void almanacShowsOneTabPerServedYear() throws Exception {
        // The team id, colour and nickname are passed directly, without the team screen. The
        // served almanac yields two year tabs, 2024 first.
        Intent intent = new Intent(app, TeamAlmanacActivity.class).putExtra("team_id", "1")
                .putExtra("team_color", "#1565C0").putExtra("team_nick_name", "Sharks");
        Activity almanac = start(intent);
        TabLayout tabs = almanac.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("2024", tabs.getTabAt(0).getText().toString());
    }

    @Test
    public void statsOfATeamWithoutColourOpen() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationUtil.startTeamActivity(from, "1", "stats");
        Activity team = start(shadowOf(from).getNextStartedActivity());

        // What the team screen sends for a team the feed gives no colour
        Activity stats = start(click(team, R.id.team_stats_button).putExtra("team_color", (String) null));
        // The title must still read R.string.team_stats filled with the nickname Sharks, even
        // though the colour is null.
        assertEquals(stats.getString(R.string.team_stats, "Sharks"), ((AppCompatActivity) stats).getSupportActionBar().getTitle().toString());
    }

    @Test
    public void teamWithoutPlayersShowsEmptyMessage() throws Exception {
        // Team 3 is read from the synced team table. The test then polls until the empty-list
        // message becomes visible.
        Activity squad = start(new Intent(app, TeamPlayersListActivity.class).putExtra("team", teamById("3")));
        View message = squad.findViewById(R.id.empty_players_list);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
    }

    private Team teamById(String id) {
        // Reads one row of the Team content provider by id, for tests that need a Team extra
        // rather than a screen-built intent.
        android.database.Cursor c = app.getContentResolver().query(Team.Db.CONTENT_URI, null, "id=?", new String[]{id}, null);
        c.moveToFirst();
        return Team.parseCursor(c);
    }

    private static Activity start(Intent intent) throws Exception {
        // The intent must name a component: its class is loaded by name, and the activity is built
        // and set up from that same intent before Launch.settle runs.
        Activity activity = (Activity) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        Launch.settle();
        return activity;
    }

    private static Intent click(Activity activity, int id) {
        // Returns the intent the click recorded as started. When the click started nothing, it
        // returns null, and start would then fail on it.
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Fragment firstPage(TeamPlayerStatsActivity activity) {
        // getInt defaults to -1, so pages without stats_index are skipped. get() throws
        // NoSuchElementException if no page has index 0.
        return activity.getSupportFragmentManager().getFragments().stream().filter(f -> f.getArguments().getInt("stats_index", -1) == 0).findFirst().get();
    }

    private static String name(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at 480 by 2000 first. A position with no holder in that area makes the lookup fail.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.player_name)).getText().toString();
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first search that includes the root. It returns the first view of the given type,
        // or null if none is in the tree.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 300 tries, with Launch.settle and a 10 ms sleep between checks, which is about 3
        // seconds of sleep. The final assertTrue checks once more, so a condition still false then
        // fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Launch.settle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void insert(android.net.Uri uri, String... pairs) {
        // The arguments are column and value pairs, stored as strings. An odd count throws
        // ArrayIndexOutOfBoundsException on the last column.
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) values.put(pairs[i], pairs[i + 1]);
        app.getContentResolver().insert(uri, values);
    }
}
