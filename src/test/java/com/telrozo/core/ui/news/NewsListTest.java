/*
 * Robolectric tests of the home screen's news list: the headlines shown, hiding a news provider,
 * holders rebound to other items, and a push path that opens an article. openNewsList builds
 * HomeActivity and waits until a known headline appears; headlines forces the list into a
 * 1080×20000 layout so rows are bound as children, then reads their title texts. Tests that check
 * single rows find the item's index with position and bind holders directly. waitFor here is
 * package-visible and is also used by NewsArticleTest; each round calls Launch.settle, idles the
 * main looper and sleeps 10 ms, for up to 300 rounds.
 */
package com.telrozo.core.ui.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.service.SettingsSyncService;
import com.telrozo.core.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    /**
     * Headlines used in several tests; STORM marks the list as filled, and COACH belongs to the
     * provider that one test hides.
     */
    private static final String STORM = "Storm edge Sharks in golden-point thriller";
    private static final String COACH = "Coach names unchanged side for derby";

    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The home screen opens on the news list, which its sync service fills. */
    private RecyclerView openNewsList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.news_recycler_view);
        // The list is filled by the sync service, so the known headline marks the end of the load.
        waitFor(() -> headlines(list).contains(STORM));
        return list;
    }

    @Test
    public void homeNewsListShowsHeadlines() throws Exception {
        List<String> headlines = headlines(openNewsList());

        assertTrue(headlines.containsAll(List.of(STORM, COACH, "Fan poll", "Injury update: winger back for round 3", "Training is underway.")));
        // Checks order as well as presence: the STORM item is listed before the COACH item.
        assertTrue(headlines.indexOf(STORM) < headlines.indexOf(COACH));
    }

    @Test
    public void hidingAProviderRemovesItsItems() throws Exception {
        // Runs the settings sync so the provider dialog has its two providers.
        Launch.runService(SettingsSyncService.class, new Intent());
        RecyclerView list = openNewsList();

        ActivityController<NewsProviderDialogActivity> dialog = Robolectric.buildActivity(NewsProviderDialogActivity.class).setup();
        ViewGroup providers = dialog.get().findViewById(R.id.settings_menu_news_provider);
        waitFor(() -> providers.getChildCount() == 2);
        // findViewWithTag compares with equals, so this finds the row tagged with Integer 3 and
        // not one tagged with the string "3".
        providers.findViewWithTag(3).performClick();
        // The dialog is ended, and the list is then expected to lose that provider's items.
        dialog.pause().stop().destroy();
        waitFor(() -> !headlines(list).contains(COACH));

        assertTrue(headlines(list).contains(STORM));
        // "Training is underway." is expected to disappear with COACH, while STORM stays.
        assertFalse(headlines(list).contains("Training is underway."));
    }

    @Test
    public void recycledHoldersShowTheirOwnItem() throws Exception {
        RecyclerView list = openNewsList();
        NewsRecyclerViewAdapter adapter = (NewsRecyclerViewAdapter) list.getAdapter();

        // A poll nobody has voted in yet: each row's tinted line and count still fill the row
        int votes = position(adapter, "n7");
        // The holder is created with the view type of that item, as the adapter would for that
        // row.
        RecyclerView.ViewHolder poll = adapter.createViewHolder(list, adapter.getItemViewType(votes));
        adapter.bindViewHolder(poll, votes);
        // The poll row is laid out 1080 px wide so its inner views get real widths.
        layout(poll.itemView);
        ViewGroup rows = poll.itemView.findViewById(R.id.polls_container);
        assertEquals(2, rows.getChildCount());
        for (int i = 0; i < rows.getChildCount(); i++) {
            View line = rows.getChildAt(i).findViewById(R.id.left_value_line);
            View count = rows.getChildAt(i).findViewById(R.id.txt_right_value);
            assertTrue(((View) line.getParent()).getWidth() > 0);
            // For each answer, the line and the count together fill the parent exactly, even with
            // no votes cast.
            assertEquals(((View) line.getParent()).getWidth(), line.getWidth() + count.getWidth());
        }

        // A video card that showed a featured video shows a plain one without the label
        int featured = position(adapter, "n8");
        RecyclerView.ViewHolder video = adapter.createViewHolder(list, adapter.getItemViewType(featured));
        adapter.bindViewHolder(video, featured);
        assertEquals(View.VISIBLE, video.itemView.findViewById(R.id.txt_featured).getVisibility());
        // Rebinding the holder to the plain video n9 must hide both the label and the image that
        // n8 showed.
        adapter.bindViewHolder(video, position(adapter, "n9"));
        assertEquals(View.GONE, video.itemView.findViewById(R.id.txt_featured).getVisibility());
        assertEquals(View.GONE, video.itemView.findViewById(R.id.img_featured).getVisibility());

        // The ad slot, laid out once, scrolls back into another holder: its banner comes along
        int ad = position(adapter, "n10");
        RecyclerView.ViewHolder slot = adapter.createViewHolder(list, adapter.getItemViewType(ad));
        adapter.bindViewHolder(slot, ad);
        ViewGroup banner = slot.itemView.findViewById(R.id.banner_parent);
        // The banner must hold exactly one ad view, with its title view, after binding.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0).findViewById(R.id.native_ad_title) != null);
    }

    @Test
    public void pushPathOpensTheArticle() throws Exception {
        Launch.runService(com.telrozo.core.service.NewsSyncService.class, new Intent());
        // The push intent carries only a path and no activity class.
        Intent push = new Intent().setData(new Uri.Builder().path("/news/n4").build());
        NewsStartActivity start = Robolectric.buildActivity(NewsStartActivity.class, push).setup().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(NewsArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("n4", next.<NewsItem>getParcelableExtra("news_item").getId());
        assertTrue(next.getBooleanExtra("from_notification", false));
        // The start screen finishes itself after forwarding to the article.
        assertTrue(start.isFinishing());
    }

    private static int position(NewsRecyclerViewAdapter adapter, String id) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (id.equals(adapter.getItem(i).getId())) return i;
        }
        // An id missing from the adapter fails the test with that id in the message.
        throw new AssertionError("no item " + id);
    }

    private static void layout(View view) {
        // Width is fixed at 1080 and height unspecified, so the view takes its natural height,
        // which layout then uses.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    static List<String> headlines(RecyclerView list) {
        // A 20000 px tall box lets the list bind far more rows than a screen would; rows beyond it
        // are still not children and are not read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row may have any of these three title ids, and each one found is added, so one row
            // can give more than one text.
            for (int id : new int[]{R.id.headline_text, R.id.txt_title, R.id.twitter_text}) {
                TextView text = list.getChildAt(i).findViewById(id);
                if (text != null) texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 300 rounds of 10 ms sleep plus looper work, then a final assertion in the line
        // after the loop.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Launch.settle();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
