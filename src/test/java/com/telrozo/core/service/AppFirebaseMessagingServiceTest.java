/*
 * Delivers push messages straight to AppFirebaseMessagingService and checks the intent its
 * notification starts when tapped. A news action opens NewsStartActivity with path
 * /news/{articleID}. A livematch action opens the app module's match start activity with
 * /match/{matchID}. Any other action opens SplashActivity with no data. After each message,
 * receive reads the notification posted with id 0, so each check sees the notification the latest
 * message posted under that id.
 */
package com.telrozo.core.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.ui.news.NewsStartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppFirebaseMessagingServiceTest {

    /**
     * Built and created once per test instance, so all three messages go to the same service.
     */
    private final AppFirebaseMessagingService service = Robolectric.buildService(AppFirebaseMessagingService.class).create().get();

    @Test
    public void notificationOpensTheScreenOfItsAction() {
        Intent news = receive(new RemoteMessage.Builder("app").addData("action", "news").addData("articleID", "42").addData("title", "Big win").build());
        assertEquals(NewsStartActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("/news/42", news.getData().getPath());

        Intent match = receive(new RemoteMessage.Builder("app").addData("action", "livematch").addData("matchID", "2025101").build());
        // The match screen's class comes from the app module at run time rather than being a fixed
        // class.
        assertEquals(SMApplicationCore.getInstance().getAppModule().getMatchStartActivityClass().getName(), match.getComponent().getClassName());
        assertEquals("/match/2025101", match.getData().getPath());

        Intent other = receive(new RemoteMessage.Builder("app").addData("action", "poll").build());
        assertEquals(SplashActivity.class.getName(), other.getComponent().getClassName());
        assertNull(other.getData());
    }

    /** Delivers the message and gives the intent that a tap on its notification starts. */
    private Intent receive(RemoteMessage message) {
        service.onMessageReceived(message);
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification(0) gives the one currently posted under id 0; it also must use the
        // "smSoundChannel" channel.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("smSoundChannel", notification.getChannelId());
        // The shadow keeps the intent the PendingIntent was made with, which is what a tap would
        // start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }
}
