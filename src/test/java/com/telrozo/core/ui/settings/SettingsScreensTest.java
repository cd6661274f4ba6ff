/*
 * Robolectric tests of settings-related screens, each run after SettingsSyncService and
 * QuickScoresSyncService have synced settings and teams from the stub feed server. They check that
 * the push-notification screen subscribes channels and per-team channels, both in SettingsManager
 * and in the Firebase Messaging topic queue. They also check the about screen's four links, the
 * review sheet's texts and store link, the head-to-head team picker's list and result, and that
 * BrowserActivity loads its URL. texts collects TextView texts by id from a view tree, so a whole
 * screen is compared as one list.
 */
package com.telrozo.core.ui.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.SettingsJson;
import com.telrozo.core.data.Team;
import com.telrozo.core.service.QuickScoresSyncService;
import com.telrozo.core.service.SettingsSyncService;
import com.telrozo.core.ui.BrowserActivity;
import com.telrozo.core.ui.HomeActivity;
import com.telrozo.core.ui.ReviewBottomSheet;
import com.telrozo.core.ui.headtohead.HeadToHeadTeamSelectDialogActivity;
import com.telrozo.core.util.SettingsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;
import host.Launch;

import static com.telrozo.core.ui.askexpert.AskTheExpertTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * JUnit builds a new test instance for each test, so this field is read once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
        // The synced settings feed the push screen's settings extra, and the synced teams fill the
        // team dialog and the head-to-head picker.
        Launch.runService(SettingsSyncService.class, new Intent());
        Launch.runService(QuickScoresSyncService.class, new Intent());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pushScreenSubscribesChannelsAndTeamChannels() throws Exception {
        SettingsJson settings;
        // The settings are read back through the content resolver and wrapped by
        // SettingsJson.WRAP_CURSOR, and try-with-resources closes the cursor once they are
        // wrapped.
        try (Cursor cursor = app.getContentResolver().query(SettingsJson.Db.CONTENT_URI, null, null, null, null)) {
            settings = SettingsJson.WRAP_CURSOR.apply(cursor);
        }
        Activity push = Robolectric.buildActivity(PushNotificationsActivity.class,
                new Intent(app, PushNotificationsActivity.class).putExtra("settings", settings)).setup().get();
        ViewGroup list = push.findViewById(R.id.container);
        // texts walks the tree in order, so section titles (text_title) and row labels (label)
        // come out interleaved. Child 1 of the container is therefore the Kick-off row.
        assertEquals(List.of("MATCHES", "Kick-off", "Scores", "NEWS", "Breaking news"), texts(list, R.id.text_title, R.id.label));

        View kickOff = list.getChildAt(1);
        // Each click toggles the row: the first ticks its check box and subscribes kickoff, the
        // second leaves the subscription list empty.
        kickOff.performClick();
        assertTrue(((CheckBox) kickOff.findViewById(R.id.check_box)).isChecked());
        assertEquals(List.of("kickoff"), SettingsManager.getChannelSubscriptions(app));
        kickOff.performClick();
        assertEquals(List.of(), SettingsManager.getChannelSubscriptions(app));

        // The team channel lists the primary teams; ticking one subscribes <channel>-<teamId>.
        list.getChildAt(2).performClick();
        ViewGroup teams = ((ViewGroup) push.findViewById(R.id.dialog_container)).getChildAt(0).findViewById(R.id.container);
        assertTrue(teams.isShown());
        assertEquals(List.of("Coast Eagles", "Harbour Sharks", "Valley Bulls"), texts(teams, R.id.text));
        teams.getChildAt(1).performClick();
        assertEquals(List.of("scores-1"), SettingsManager.getChannelSubscriptions(app));
        // Firebase Messaging queues the topic operations until Play services carry them out.
        waitFor(() -> app.getSharedPreferences("com.google.android.gms.appid", 0)
                .getString("topic_operation_queue", "").equals("S!kickoff,U!kickoff,S!scores-1,"));
    }

    @Test
    public void aboutScreenOpensItsFourLinks() {
        Activity about = Robolectric.buildActivity(SettingsAboutUsActivity.class).setup().get();
        // links and urls are parallel arrays. The click on links[i] must start an ACTION_VIEW
        // intent for urls[i]. The terms and privacy pages are served from the stub server's
        // address.
        int[] links = {R.id.btn_facebook, R.id.btn_twitter, R.id.settings_terms, R.id.settings_policy};
        String[] urls = {"https://www.facebook.com/telrozo", "https://twitter.com/telrozo",
                "http://127.0.0.1:18089/webviews/terms/", "http://127.0.0.1:18089/webviews/privacy/"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // started by its own click.
            Intent view = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }
    }

    @Test
    public void reviewSheetShowsConfiguredTextsAndOpensTheStore() throws Exception {
        // The sheet needs a host activity's fragment manager. show commits its transaction
        // asynchronously, so the main looper is idled before getDialog is used.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ReviewBottomSheet sheet = new ReviewBottomSheet();
        sheet.show(home.getSupportFragmentManager(), "review");
        shadowOf(Looper.getMainLooper()).idle();
        // The root view is reached from the Go button. The heading is polled until it is
        // non-empty, because its text is set after the sheet is shown.
        ViewGroup content = (ViewGroup) sheet.getDialog().findViewById(R.id.btn_go).getRootView();
        waitFor(() -> ((TextView) content.findViewById(R.id.txt_welcome_heading)).length() > 0);
        assertEquals(List.of("Enjoying Rugby League?", "A rating in the store helps us a lot.", "Not now", "Rate now"),
                texts(content, R.id.txt_welcome_heading, R.id.txt_welcome_subheading, R.id.btn_close, R.id.btn_go));

        content.findViewById(R.id.btn_go).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=rugby.league.live", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void headToHeadPickerListsTeamsByNameAndReturnsThePick() {
        // The picker receives every synced team as a Parcelable list, plus team_tag, the key under
        // which it returns the chosen id. The order of the map's values does not matter, because
        // the list comes out sorted by name.
        Intent intent = new Intent(app, HeadToHeadTeamSelectDialogActivity.class).putExtra("team_tag", "home_team")
                .putParcelableArrayListExtra("teams", new ArrayList<Team>(SMApplicationCore.getInstance().getTeams().values()));
        Activity picker = Robolectric.buildActivity(HeadToHeadTeamSelectDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView teams = picker.findViewById(android.R.id.list);
        assertEquals(List.of("Coast Eagles", "Harbour Sharks", "Northern Rams", "Valley Bulls"), texts(teams, R.id.text));

        // The button in row 1, Harbour Sharks, sets RESULT_OK with id 1 under the home_team key
        // given as team_tag, and finishes the picker.
        teams.getChildAt(1).findViewById(R.id.button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("1", shadowOf(picker).getResultIntent().getStringExtra("home_team"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void browserLoadsTheGivenUrl() {
        String url = "http://127.0.0.1:18089/webviews/terms/";
        Activity browser = Robolectric.buildActivity(BrowserActivity.class,
                new Intent(app, BrowserActivity.class).putExtra("remote_item_url", url)).setup().get();
        // The check reads the URL last handed to the WebView's shadow.
        assertEquals(url, shadowOf((WebView) browser.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** The texts of the views with the given ids, in tree order. */
    private static List<String> texts(ViewGroup group, int... ids) {
        List<String> texts = new ArrayList<>();
        // Each child is tested against every id before its own children are walked, so a parent's
        // text comes before its descendants' texts.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            for (int id : ids) {
                // A matching view must be a TextView or the cast throws. An id listed twice adds
                // the same text twice.
                if (child.getId() == id) {
                    texts.add(((TextView) child).getText().toString());
                }
            }
            if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child, ids));
            }
        }
        return texts;
    }
}
