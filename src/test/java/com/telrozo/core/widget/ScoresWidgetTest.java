package com.telrozo.core.widget;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrozo.core.R;
import com.telrozo.core.ui.match.MatchStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoresWidgetTest {

    private FeedServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    @Before
    public void start() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void widgetShowsSyncedMatchesAndSteps() throws Exception {
        // Adding the widget updates it, which syncs the widget matches and shows the first.
        int widgetId = shadowOf(manager).createWidget(ScoresWidgetProvider.class, R.layout.widget_scores);
        Launch.settle();
        assertMatch(widgetId, "Hawks", "24", "Rams", "12");

        press(widgetId, ScoresWidgetProvider.ACTION_SCORES_NEXT);
        assertMatch(widgetId, "Cobras", "6", "Vipers", "10");

        press(widgetId, ScoresWidgetProvider.ACTION_SCORES_PREV);
        View widget = assertMatch(widgetId, "Hawks", "24", "Rams", "12");

        widget.findViewById(R.id.fixture_item_top).performClick();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MatchStartActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("http://match/2025101", tap.getDataString());
    }

    private void press(int widgetId, String action) throws Exception {
        new ScoresWidgetProvider().onReceive(app, new Intent(action).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        Launch.settle();
    }

    private View assertMatch(int widgetId, String home, String homeScore, String away, String awayScore) {
        View widget = shadowOf(manager).getViewFor(widgetId);
        assertEquals(home, text(widget, R.id.homeName));
        assertEquals(homeScore, text(widget, R.id.homeScore));
        assertEquals(away, text(widget, R.id.awayName));
        assertEquals(awayScore, text(widget, R.id.awayScore));
        return widget;
    }

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }
}
