/*
 * Robolectric tests that drive the Collections screen of the home activity against a local feed
 * server on port 18089, which serves files from stubs/feedserver/files. Each test opens the screen
 * through openCollections, which picks the side-menu entry and waits until the container holds
 * three sections. The tests then read item titles from adapters with titles, tap rows with tap, or
 * follow the intents that clicks record. Data reaches the screen on other threads, so every check
 * that depends on loaded data goes through waitFor, which polls while sleeping and advancing the
 * main looper.
 */
package com.telrozo.core.ui.collections;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telrozo.core.R;
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.data.MediaItem;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.media.PodcastAudioService;
import com.telrozo.core.service.CollectionsSyncService;
import com.telrozo.core.ui.BaseRecyclerAdapter;
import com.telrozo.core.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectionsScreensTest {

    /**
     * Holds the changed copy of the collections feed served in newerFeedKeepsOneDividerPerList;
     * JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private FeedServer server;
    /**
     * Set by openCollections; tests read it afterwards for started intents and the navigation
     * view.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
    }

    @After
    public void tearDown() {
        // Stopped after every test so that the next setUp can start a server on the same fixed
        // port.
        server.stop();
    }

    /** Opens the Collections screen from the side menu; its sync service fills the database. */
    private ViewGroup openCollections() throws Exception {
        // setup() takes the activity through create, start and resume before the menu is used.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Launch.settle();
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.menu_collections, 0);
        Launch.settle();
        ViewGroup container = home.findViewById(R.id.container);
        // Three children are expected: the featured header section, "Latest episodes" and "All
        // collections", in that order, as the first test asserts.
        waitFor(() -> container.isShown() && container.getChildCount() == 3);
        return container;
    }

    @Test
    public void collectionsScreenShowsFeaturedHeaderAndSections() throws Exception {
        ViewGroup container = openCollections();

        assertTrue(container.getChildAt(0).findViewById(R.id.img_header).isShown());
        // The first featured collection is the header image; the strip below holds the rest.
        assertEquals(List.of("Origin Stories"), titles(container.getChildAt(0).findViewById(R.id.recycler_view)));
        // Child 1 is the latest-episodes section, whose label sits in R.id.text above its own
        // recycler view.
        assertEquals("Latest episodes", ((TextView) container.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertEquals(List.of("Round 1 review", "Round 2 preview", "The 1980 decider"), titles(container.getChildAt(1).findViewById(R.id.recycler_view)));
        assertEquals("All collections", ((TextView) container.getChildAt(2).findViewById(R.id.text)).getText().toString());
        assertEquals(List.of("Golden Point", "Origin Stories"), titles(container.getChildAt(2).findViewById(R.id.recycler_view)));
    }

    @Test
    public void tappingCollectionOpensItsListWithMediaAndRelated() throws Exception {
        ViewGroup container = openCollections();
        // The header image stands for the first featured collection, which the next assertion
        // shows has id c1.
        container.getChildAt(0).findViewById(R.id.img_header).performClick();

        // Robolectric records the intent instead of launching it, so the test builds
        // ContainerActivity from that same intent by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("c1", ((CollectionItem) intent.getSerializableExtra("collection_item")).id);
        ContainerActivity list = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        RecyclerView media = list.findViewById(R.id.recycler_view_media);
        RecyclerView related = list.findViewById(R.id.recycler_view_collection);
        // Both adapters are set only once the collection's data has loaded, so their presence
        // marks the screen as filled.
        waitFor(() -> media.getAdapter() != null && related.getAdapter() != null);

        assertEquals("Golden Point", ((TextView) list.findViewById(R.id.txt_header_title)).getText().toString());
        assertEquals(List.of("Round 1 review", "Round 2 preview"), titles(media));
        assertEquals(List.of("Origin Stories"), titles(related));
        assertEquals("More for you", ((TextView) list.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void tappingPodcastStartsPlayback() throws Exception {
        ViewGroup container = openCollections();
        RecyclerView episodes = container.getChildAt(1).findViewById(R.id.recycler_view);
        Application app = RuntimeEnvironment.getApplication();
        // Services started while the screen loaded are cleared, so getNextStartedService below
        // returns the one started by the tap.
        shadowOf(app).clearStartedServices();

        // Position 1 is "Round 2 preview", the second latest episode, which is why the asserted
        // URL ends in m2.mp3.
        tap(episodes, 1);

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PodcastAudioService.class.getName(), service.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of passing silently.
        assertEquals(111, service.getIntExtra("action_audio", 0));
        VisualStatStyles.Audio audio = (VisualStatStyles.Audio) service.getSerializableExtra("audio_item");
        assertEquals("http://127.0.0.1:18089/media/m2.mp3", audio.getUrl());
    }

    @Test
    public void reopenedScreenKeepsTheFeaturedStrip() throws Exception {
        openCollections();
        // Opened again, the screen is built at once from the view model's featured groups.
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_collections, 0);
        // Runs the fragment transaction at once; no waitFor follows, so the strip must be present
        // without waiting for a new load.
        home.getSupportFragmentManager().executePendingTransactions();
        ViewGroup container = home.findViewById(R.id.container);
        assertEquals(List.of("Origin Stories"), titles(container.getChildAt(0).findViewById(R.id.recycler_view)));
    }

    @Test
    public void newerFeedKeepsOneDividerPerList() throws Exception {
        ViewGroup container = openCollections();
        container.getChildAt(0).findViewById(R.id.img_header).performClick();
        ContainerActivity list = Robolectric.buildActivity(ContainerActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView media = list.findViewById(R.id.recycler_view_media);
        waitFor(() -> media.getAdapter() != null);
        // Kept so the wait below can tell when the sync has replaced the media adapter with a new
        // one.
        RecyclerView.Adapter first = media.getAdapter();

        // A newer feed whose latest episodes also hold a collection; the sync stores it anew.
        server = Launch.serveChanged(server, files.getRoot().toPath(), "au/collections/1/default.json", feed -> feed.replace("\"version\": 1", "\"version\": 2")
                .replace("\"mediaType\": \"media\",", "\"mediaType\": \"media\", \"collectionItems\": [{\"id\": \"c2\", \"title\": \"Origin Stories\"}],"));
        // Runs the sync service directly so it fetches the changed feed now, without waiting for a
        // schedule.
        Launch.runService(CollectionsSyncService.class, new Intent(RuntimeEnvironment.getApplication(), CollectionsSyncService.class));

        // Waits for both effects of the new feed: a fresh media adapter, and the latest-episodes
        // strip now showing the collection added to the feed.
        waitFor(() -> media.getAdapter() != first && titles(container.getChildAt(1).findViewById(R.id.recycler_view)).equals(List.of("Origin Stories")));
        // Exactly one item decoration on each list shows that rebinding after the newer feed added
        // no second divider.
        assertEquals(1, media.getItemDecorationCount());
        assertEquals(1, ((RecyclerView) container.getChildAt(1).findViewById(R.id.recycler_view)).getItemDecorationCount());
    }

    /**
     * Reads items from the adapter rather than from child views, so rows outside the visible area
     * are counted too.
     */
    private static List<String> titles(RecyclerView rv) {
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) rv.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Any item that is not a MediaItem is cast to CollectionItem, so another item type
            // would throw ClassCastException.
            titles.add(item instanceof MediaItem ? ((MediaItem) item).getTitle() : ((CollectionItem) item).getTitle());
        }
        return titles;
    }

    /** A finger tap on the row at the position, as RecyclerItemClickListener sees it. */
    private static void tap(RecyclerView rv, int position) throws Exception {
        // Waits until the row has been laid out and has a holder at that position.
        waitFor(() -> rv.findViewHolderForAdapterPosition(position) != null);
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        // getLeft and getTop are relative to the RecyclerView, so the point is the row's centre in
        // the coordinates the touch events use.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN and then UP at the same point 50 ms later form a short tap with no movement, with
        // meta state 0.
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Room answers its LiveData queries on its own thread: let that and the main looper run. */
    private static void waitFor(BooleanSupplier condition) throws Exception {
        // At most 200 rounds; each round sleeps 20 ms of real time for background threads and then
        // advances the main looper by 20 ms of simulated time.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more after the loop, so a timeout fails the test here instead of letting it
        // continue with missing data.
        assertTrue(condition.getAsBoolean());
    }
}
