package com.telrozo.core.ui.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BaseVideoView;
import com.telrozo.core.R;
import com.telrozo.core.service.NewsVideoSyncService;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.ui.news.NewsStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.ArrayList;
import java.util.List;

import feedserver.FeedServer;
import host.Launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private FeedServer server;

    @Before
    public void setUp() throws Exception {
        server = FeedServer.start(18089, Paths.get("stubs/feedserver/files"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void videoScreenPagesThroughSyncedVideosAndAdvancesOnCompletion() throws Exception {
        Launch.runService(NewsVideoSyncService.class, new Intent());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrightcoveVideoActivity.class)
                .putStringArrayListExtra("video_ids", new ArrayList<>(List.of("v1", "v2", "v3")));
        BrightcoveVideoActivity activity = Robolectric.buildActivity(BrightcoveVideoActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        waitFor(() -> pager.getAdapter() != null && page(activity, 0) != null);

        assertEquals("1/3", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Round 1 highlights", ((TextView) page(activity, 0).findViewById(R.id.txt_headline)).getText().toString());

        pager.setCurrentItem(1);
        assertEquals("2/3", activity.getSupportActionBar().getTitle().toString());

        // A tap before the catalog has found the selected page's video plays nothing, not the
        // video of the page before; once found, the tap plays it
        page(activity, 1).findViewById(R.id.btn_video_play).performClick();
        assertFalse(((BaseVideoView) page(activity, 1).findViewById(R.id.base_video_view)).isPlaying());
        shadowOf(Looper.getMainLooper()).idle();
        page(activity, 1).findViewById(R.id.btn_video_play).performClick();
        BaseVideoView player = page(activity, 1).findViewById(R.id.base_video_view);
        assertTrue(player.isPlaying());

        // The end of the video, as the player reports it
        player.getEventEmitter().emit("completed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("3/3", activity.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void olderScreenPlaysTheVideoOfItsId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.telrozo.core.ui.news.BrightcoveVideoActivity.class)
                .putExtra("video_brightcover", "6301000000002");
        ActivityController<com.telrozo.core.ui.news.BrightcoveVideoActivity> controller =
                Robolectric.buildActivity(com.telrozo.core.ui.news.BrightcoveVideoActivity.class, intent).create();
        BaseVideoView player = controller.get().findViewById(R.id.brightcove_video_view);
        List<String> videos = new ArrayList<>();
        player.getEventEmitter().on("didSetVideo", event -> videos.add(((Video) event.properties.get("video")).getId()));

        controller.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("6301000000002"), videos);
        assertTrue(player.isPlaying());
    }

    @Test
    public void backFromVideosOpenedAfterANotifiedOneStaysInTheApp() throws Exception {
        Launch.runService(NewsVideoSyncService.class, new Intent());
        // A push opens video v1; back from it opens the app's start
        Intent push = new Intent().setData(new Uri.Builder().path("/video/v1").build());
        NewsStartActivity start = Robolectric.buildActivity(NewsStartActivity.class, push).setup().get();
        BrightcoveVideoActivity notified = Robolectric.buildActivity(BrightcoveVideoActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        notified.onBackPressed();
        assertEquals(SplashActivity.class.getName(), shadowOf(notified).getNextStartedActivity().getComponent().getClassName());

        // Later the player opens on videos by id: back just leaves it
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BrightcoveVideoActivity.startVideoActivity(from, new ArrayList<>(List.of("v2", "v3")));
        Intent byIds = shadowOf(from).getNextStartedActivity();
        BrightcoveVideoActivity listed = Robolectric.buildActivity(BrightcoveVideoActivity.class, byIds).setup().get();
        listed.onBackPressed();
        assertNull(shadowOf(listed).getNextStartedActivity());
    }

    @Test
    public void olderScreenWhoseVideoIsNotFoundStopsLoading() {
        // The catalog finds no video without an id
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.telrozo.core.ui.news.BrightcoveVideoActivity.class);
        com.telrozo.core.ui.news.BrightcoveVideoActivity activity =
                Robolectric.buildActivity(com.telrozo.core.ui.news.BrightcoveVideoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("This video is not available.", ShadowToast.getTextOfLatestToast());
    }

    private static View page(BrightcoveVideoActivity activity, int position) {
        BrightcoveVideoFragment fragment = (BrightcoveVideoFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
        return fragment == null ? null : fragment.getView();
    }

    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Launch.settle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
