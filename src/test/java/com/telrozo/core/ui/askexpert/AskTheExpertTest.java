/*
 * Drives the Ask the Expert section from the home screen's side menu against FeedServer on port
 * 18089. setUp opens the section and waits until the latest expert's name is shown, so every test
 * starts with the feed loaded. open taps a home tile, checks which activity it asks for, and
 * builds that activity from the intent. submit fills and sends the question form through its menu
 * item. The server records each submitted question and can be told to refuse them.
 */
package com.telrozo.core.ui.askexpert;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.telrozo.core.R;
import com.telrozo.core.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.Map;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AskTheExpertTest {

    @Rule
    public TemporaryFolder files = new TemporaryFolder();

    private FeedServer server;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
        // Ask the Expert from the side menu; its sync service stores the served feed.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Launch.settle();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_ask_the_expert, 0);
        Launch.settle();
        // The tiles are filled only once the sync service has stored the feed and the screen has
        // loaded it.
        waitFor(() -> text(home, R.id.txt_expert_latest_name).length() > 0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeShowsCurrentExpertLatestQuestionAndTheTeam() throws Exception {
        assertEquals("Sam Carter", text(home, R.id.txt_expert_latest_name));
        assertEquals("Who wins the premiership?", text(home, R.id.txt_expert_latest_question));

        RecyclerView experts = open(R.id.expert_team, ExpertTeamActivity.class).findViewById(R.id.recycler_view);
        assertEquals(3, experts.getAdapter().getItemCount());
        // getChildAt(2) is the third laid-out row, which holds only once the list has been laid
        // out with all three items.
        assertEquals("Alex Morgan", ((TextView) experts.getChildAt(2).findViewById(R.id.txt_expert_name)).getText().toString());
    }

    @Test
    public void answersScreenPagesThroughAGroup() throws Exception {
        ExpertAnswersActivity answers = open(R.id.expert_latest, ExpertAnswersActivity.class);
        ViewPager pager = answers.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // With no question asked for, the group's last question is shown.
        assertEquals(2, pager.getCurrentItem());
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            // Gives back the fragment the adapter holds for that page, so its question view can be
            // read.
            Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, page);
            assertEquals(new String[]{"Who wins the premiership?", "Best young halfback?", "Should the bunker stay?"}[page],
                    ((TextView) shown.getView().findViewById(R.id.txt_expert_question)).getText().toString());
        }
        // The week selector shows the other group.
        answers.getSupportActionBar().setSelectedNavigationItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The other group has two questions.
        assertEquals(2, pager.getAdapter().getCount());
    }

    @Test
    public void submittedQuestionReachesTheServerAndClosesTheForm() throws Exception {
        ExpertAskQuestionActivity ask = submit();
        assertEquals("Submission Successfull", ShadowToast.getTextOfLatestToast());
        Map<String, String> question = server.getQuestions().get(0);
        assertEquals("Who starts at fullback?", question.get("question"));
        // The form sends the id of the expert it shows, here the next expert.
        assertEquals("2", question.get("expertID"));
        // The form closes only after the server's answer arrives, hence the wait.
        waitFor(ask::isFinishing);
    }

    @Test
    public void refusedQuestionShowsFailureAndKeepsTheForm() throws Exception {
        // Every question is refused from now on: a failure toast, the form stays open, and the
        // typed question is kept.
        server.setAcceptQuestions(false);
        ExpertAskQuestionActivity ask = submit();
        assertEquals("Submission Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        assertEquals("Who starts at fullback?", text(ask, R.id.enter_question));
    }

    @Test
    public void tilesWaitForTheFeedAndTheTeamScreenSurvivesRecreation() throws Exception {
        // Opened again, the screen loads the stored feed anew; a tap before it arrives opens nothing.
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_ask_the_expert, 0);
        // Runs the menu's fragment transaction now, so the tiles are tapped before the feed has
        // been loaded again.
        home.getSupportFragmentManager().executePendingTransactions();
        // Drops earlier starts, so the next assertion sees only the two taps below.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.expert_team).performClick();
        home.findViewById(R.id.expert_next).performClick();
        // Neither tile starts anything while the feed is still loading.
        assertNull(shadowOf(home).getNextStartedActivity());

        waitFor(() -> text(home, R.id.txt_expert_latest_name).length() > 0);
        home.findViewById(R.id.expert_team).performClick();
        ActivityController<ExpertTeamActivity> team = Robolectric.buildActivity(ExpertTeamActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // Recreated (e.g. turned), the team screen shows its one list.
        team.recreate();
        // One child means recreation did not add a second copy of the list.
        assertEquals(1, ((ViewGroup) team.get().findViewById(R.id.fragment_container)).getChildCount());
    }

    @Test
    public void feedWithoutCurrentExpertStillShowsTheHome() throws Exception {
        // A newer feed that names no current expert.
        server = Launch.serveChanged(server, files.getRoot().toPath(), "au/asktheexpert/1/default.json",
                feed -> feed.replace("\"version\": 3", "\"version\": 4").replaceAll("\"currentExpert\": \\{[^}]*},", ""));

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_ask_the_expert, 0);
        Launch.settle();
        // Without a current expert, the home still fills its link and the next expert's tile.
        waitFor(() -> text(home, R.id.txt_expert_latest_link).equals("See all questions"));
        assertEquals("Alex Morgan", text(home, R.id.txt_expert_next_name));
    }

    private ExpertAskQuestionActivity submit() throws Exception {
        ExpertAskQuestionActivity ask = open(R.id.expert_next, ExpertAskQuestionActivity.class);
        assertEquals("Alex Morgan", text(ask, R.id.txt_expert_name));
        ((EditText) ask.findViewById(R.id.enter_name)).setText("Kim");
        ((EditText) ask.findViewById(R.id.enter_email)).setText("kim@example.com");
        ((EditText) ask.findViewById(R.id.enter_loaction)).setText("Sydney");
        ((EditText) ask.findViewById(R.id.enter_question)).setText("Who starts at fullback?");
        // All four fields are set before the submit menu item is clicked; settling lets the
        // request run and its answer arrive.
        shadowOf(ask).clickMenuItem(R.id.action_submit);
        Launch.settle();
        return ask;
    }

    /** Taps a view of the home screen and starts the screen it asks for. */
    private <T extends Activity> T open(int viewId, Class<T> cls) throws Exception {
        home.findViewById(viewId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails if the tap asked for some other screen, or throws when it started nothing.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Runs work the new activity posted during setup before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        // The view must be a TextView or one of its subclasses, such as EditText.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Idles the main looper until the condition holds (background loads and services), for at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            // Sleeping before each idle gives background threads time to post their results; the
            // final assertion fails once the 100 rounds run out.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
