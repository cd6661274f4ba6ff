/*
 * Robolectric tests of the news article screen, which shows an article body, graphs and odds slips
 * for matches. setUp starts the local feed server and runs NewsSyncService, so articleIntent can
 * read the NewsItem row for an id from the content provider and pass it to the activity as the
 * "news_item" extra. Tests that need odds slips also run QuickScoresSyncService first, so the
 * slips' matches and teams are in the store. texts gathers the text of visible, non-empty
 * TextViews depth-first, and find reports whether any view in a tree has a given type; waiting
 * uses NewsListTest.waitFor.
 */
package com.telrozo.core.ui.news;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.service.NewsSyncService;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.ui.QuadrantGraphView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;
import host.Launch;

import static com.telrozo.core.ui.news.NewsListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsArticleTest {

    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
        // Runs before every test so each article id used below already has a stored row.
        Launch.runService(NewsSyncService.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NewsArticleActivity openArticle(String id) throws Exception {
        NewsArticleActivity activity = Robolectric.buildActivity(NewsArticleActivity.class, articleIntent(id)).setup().get();
        Launch.settle();
        return activity;
    }

    private static Intent articleIntent(String id) {
        NewsItem item;
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(NewsItem.Db.CONTENT_URI, null, "id=?", new String[]{id}, null)) {
            cursor.moveToFirst();
            // Builds the item from the row the cursor is on, before the cursor closes at the end
            // of the try block.
            item = NewsItem.TRANSFORM_CURSOR.apply(cursor);
        }
        return new Intent(RuntimeEnvironment.getApplication(), NewsArticleActivity.class).putExtra("news_item", item);
    }

    @Test
    public void articleShowsBodyGraphAndOddsSlipsOfStoredMatches() throws Exception {
        // The quick-scores sync stores the matches (1001, 1002) and their teams
        Launch.runService(QuickScoresSyncService.class, new Intent());

        NewsArticleActivity activity = openArticle("n1");
        // The slip container is added only after the slips are built, so its presence marks the
        // article as finished loading.
        waitFor(() -> activity.findViewById(R.id.news_article_odds_match_slip_container) != null);

        List<String> texts = texts(activity.findViewById(R.id.article_container));
        assertTrue(texts.containsAll(List.of("Storm edge Sharks in golden-point thriller", "By Jo Writer",
                "The Storm won 19-18 after a field goal in golden point.", "The winning kick", "Both sides meet again next round.")));
        assertTrue(find(activity.findViewById(R.id.article_container), QuadrantGraphView.class));
        // The loading view is hidden once the body is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());

        // Each slip stands beside its own match (the feed lists 1002 first, the store 1001)
        RecyclerView slips = activity.findViewById(R.id.news_article_odds_match_slip_recycler_view);
        RecyclerView.Adapter adapter = slips.getAdapter();
        assertEquals(2, adapter.getItemCount());
        List<String> slipTexts = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Holders are created and bound directly for both positions, so each slip is checked
            // regardless of how much of the list is laid out; view type 0 is used for both.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(slips, 0);
            adapter.bindViewHolder(holder, i);
            // The TextViews' own text holds line breaks, so the joined string has "\n" inside team
            // names and spaces only between views.
            slipTexts.add(String.join(" ", texts(holder.itemView)));
        }
        // The actual slip text is the assertion message, so a failure prints it.
        assertTrue(slipTexts.get(0), slipTexts.get(0).endsWith("Coast\nEagles 1.50 Northern\nRams 2.60"));
        assertTrue(slipTexts.get(1), slipTexts.get(1).endsWith("Harbour\nSharks 1.80 Valley\nBulls 2.05"));
    }

    @Test
    public void recycledSlipHolderShowsTheNextSlipsOwnOddsAndAd() throws Exception {
        Launch.runService(QuickScoresSyncService.class, new Intent());
        NewsArticleActivity activity = openArticle("n6");
        waitFor(() -> activity.findViewById(R.id.news_article_odds_match_slip_recycler_view) != null);
        RecyclerView slips = activity.findViewById(R.id.news_article_odds_match_slip_recycler_view);

        // One holder shows the first slip (no home odds, its ad beside the draw), then the second
        RecyclerView.ViewHolder holder = slips.getAdapter().createViewHolder(slips, 0);
        // The first slip has no home odds and shows its ad beside the draw; binding the second
        // slip to the same holder must undo both.
        slips.getAdapter().bindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.news_article_ad_image2).getVisibility());
        slips.getAdapter().bindViewHolder(holder, 1);
        TextView homeOdds = holder.itemView.findViewById(R.id.news_article_home_odds);
        assertEquals(View.VISIBLE, homeOdds.getVisibility());
        assertEquals("1.80", homeOdds.getText().toString());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.news_article_ad_image2).getVisibility());

        // The second slip's home odds have no link: a tap opens nothing
        homeOdds.performClick();
        // Null means the tap started no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void articleWhoseSlipMatchIsNotServedYetShowsItsBody() throws Exception {
        // The slip's match 2001 is in no served quick scores
        NewsArticleActivity activity = openArticle("n4");

        // The loading view goes away even though the slip's match is missing, showing the body is
        // not held back by it.
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(texts(activity.findViewById(R.id.article_container)).contains("The winger is fit again after a hamstring strain."));
        // No slip container is added when the slip's match is not in the store.
        assertNull(activity.findViewById(R.id.news_article_odds_match_slip_container));
    }

    @Test
    public void articleLeftWhileItsBodyIsParsedShowsItOnReturn() throws Exception {
        Launch.runService(QuickScoresSyncService.class, new Intent());
        // The body parse waits until the reader has left the screen and come back
        List<Runnable> held = new ArrayList<>();
        // AsyncTask work is collected into the list instead of being run, so the test decides when
        // the body parse happens.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<NewsArticleActivity> controller = Robolectric.buildActivity(NewsArticleActivity.class, articleIntent("n1")).setup();
        // Waits until the parse task has been submitted before leaving and returning to the
        // screen.
        waitFor(() -> !held.isEmpty());
        controller.pause().resume();

        while (!held.isEmpty()) held.remove(0).run();
        waitFor(() -> controller.get().findViewById(R.id.loading).getVisibility() == View.GONE);
        assertTrue(texts(controller.get().findViewById(R.id.article_container)).contains("Both sides meet again next round."));
    }

    @Test
    public void shareStartsChooserWithSharingText() throws Exception {
        NewsArticleActivity activity = openArticle("n1");

        // clickMenuItem returns true only if the activity handled the share item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_share));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser title is a short form, not the full headline.
        assertEquals("Storm edge Sharks", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the article's URL on the local server.
        assertEquals("http://127.0.0.1:18089/news/n1", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void articleTheServerLacksShowsEmptyView() throws Exception {
        NewsArticleActivity activity = openArticle("n2");

        // The server has no article n2, so the empty view is shown instead of a body.
        waitFor(() -> activity.findViewById(R.id.empty_news_article).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only the view's own visibility is checked, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test in the loop condition stops the loop at once for views that are not
        // groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    private static boolean find(View view, Class<?> type) {
        boolean found = type.isInstance(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            // Keeps walking the whole tree after a match; the result is true if the root or any
            // descendant has the type.
            found |= find(((ViewGroup) view).getChildAt(i), type);
        }
        return found;
    }
}
