/*
 * Robolectric tests of the article audio controls and PodcastAudioService, against a local
 * FeedServer on port 18089 that serves the stub files. A click on the article's controls only
 * records a started-service intent. The test takes that intent from the shadow application and
 * delivers it to a Robolectric-built service, with start ids 1, 2, 3 for successive commands.
 * waitFor then settles the host until the activity's views reflect the service's progress.
 */
package com.telrozo.core.media;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.R;
import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.ui.news.NewsArticleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.file.Paths;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PodcastAudioServiceTest {

    /**
     * Served by the FeedServer started in setUp; the port and the p1 file name must match it and
     * the article id.
     */
    private static final String URL = "http://127.0.0.1:18089/media/p1.mp3";

    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, stopped in tearDown so the next test can bind the same
        // port.
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void articleAudioControlsDriveTheForegroundService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NewsArticleActivity activity = openAudioArticle(app);
        View play = activity.findViewById(R.id.btn_play);
        View pause = activity.findViewById(R.id.btn_pause);
        TextView timeline = activity.findViewById(R.id.txt_timeline);

        play.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        // getIntExtra defaults to 0, so a missing action extra fails this check instead of
        // throwing.
        assertEquals(111, started.getIntExtra("action_audio", 0));
        assertEquals(URL, ((VisualStatStyles.Audio) started.getSerializableExtra("audio_item")).getUrl());
        // create runs onCreate; startCommand(flags 0, startId 1) delivers the play intent to
        // onStartCommand.
        ServiceController<PodcastAudioService> service = Robolectric.buildService(PodcastAudioService.class, started).create();
        service.startCommand(0, 1);

        // Progress ticks of this item's URL switch the controls to pause and fill the timeline
        waitFor(() -> pause.isShown() && timeline.getText().toString().contains(" / "));
        assertEquals(View.GONE, play.getVisibility());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        pause.performClick();
        // The pause click's intent goes to the same service instance through withIntent, as the
        // next command with start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        waitFor(play::isShown);

        activity.findViewById(R.id.btn_close).performClick();
        // The close command must clear the timeline, restore play, and have the service stop
        // itself and leave the foreground.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        waitFor(() -> timeline.getText().length() == 0);
        assertTrue(play.isShown());
        assertEquals(View.GONE, pause.getVisibility());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void timelineCountsFromZeroInAHalfHourTimeZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Adelaide's offset is a half hour (UTC+9:30 or +10:30). Epoch 0 formatted as wall-clock
        // time there reads 09:30, so a minutes:seconds pattern would show "30:00", not "00:00".
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Adelaide"));
        ServiceController<PodcastAudioService> service = null;
        try {
            Application app = RuntimeEnvironment.getApplication();
            NewsArticleActivity activity = openAudioArticle(app);
            activity.findViewById(R.id.btn_play).performClick();
            service = Robolectric.buildService(PodcastAudioService.class, shadowOf(app).getNextStartedService()).create();
            service.startCommand(0, 1);

            TextView timeline = activity.findViewById(R.id.txt_timeline);
            waitFor(() -> timeline.getText().toString().contains(" / "));
            // The served episode's media isn't served, so its length stays unknown and reads as zero
            assertEquals("00:00 / 00:00", timeline.getText().toString());
        } finally {
            // Restores the zone and destroys the service even when an assertion fails, so later
            // tests see the usual default.
            TimeZone.setDefault(zone);
            if (service != null) service.destroy();
        }
    }

    /** Opens the article whose body has the audio item, once its play button is shown. */
    private static NewsArticleActivity openAudioArticle(Application app) throws Exception {
        // A minimal news item with id p1 is inserted into the provider before the activity opens,
        // so the article screen can load it.
        NewsItem item = LoganSquare.parse("{\"id\":\"p1\",\"viewType\":\"news\",\"headline\":\"Round 1 wrap\"}", NewsItem.class);
        app.getContentResolver().insert(NewsItem.Db.CONTENT_URI, item.getContentValues());
        NewsArticleActivity activity = Robolectric.buildActivity(NewsArticleActivity.class,
                new Intent(app, NewsArticleActivity.class).putExtra("news_item", item)).setup().get();
        Launch.settle();
        // The play button appears only once the article body has loaded, which may take several
        // settle rounds.
        waitFor(() -> activity.findViewById(R.id.btn_play) != null);
        return activity;
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 300 rounds, each settling the host and then sleeping 10 ms, so roughly 3 s plus
        // settle time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Launch.settle();
            Thread.sleep(10);
        }
        // Checked once more after the loop, so running out of rounds fails with the condition
        // still false.
        assertTrue(condition.getAsBoolean());
    }
}
