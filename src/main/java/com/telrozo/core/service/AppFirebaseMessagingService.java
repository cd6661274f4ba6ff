/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a system notification.
 * onMessageReceived first offers the data payload to the Facebook notifications SDK and falls back
 * to its own notification when the SDK declines. That notification takes its channel id from
 * createChannel and its tap target from createIntent. createIntent maps the payload's "action" key
 * to a match, news or video screen, and anything else opens the splash screen. On a token refresh,
 * the service registers the token with Facebook app events and re-subscribes to every topic stored
 * in SettingsManager.
 */
package com.telrozo.core.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.ui.HomeActivity;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.ui.news.NewsStartActivity;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    public AppFirebaseMessagingService() {
    }

    /**
     * Holds the most recent token fetched in onNewToken. It is written from the task's completion
     * callback.
     */
    String token = null;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The Facebook SDK gets the first chance to show the message. The local notification is
        // built only when that SDK reports it cannot present the payload as a card.
        if (remoteMessage.getData() != null) {
            boolean isSent = sendFacebookNotification(remoteMessage);

            if (!isSent) {
                sendNotification(remoteMessage);
            }
        }
    }

    @Override
    public void onNewToken(String newToken) {
        // The newToken argument is not used. The current token is requested from FirebaseMessaging
        // and handled only when that task succeeds, and a failed task is dropped silently.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                token = task.getResult();
                Timber.d("@22@ Instance ID token =" + token);
                // Registration runs before the topic re-subscription inside the same callback, so
                // both see the same token.
                sendRegistrationToServer(token);
                // Subscribe to all channels Firebase Messaging
                reSubscribeAllChannels();

            }
        });

    }

    private void sendRegistrationToServer(String token) {
        // The token reaches Facebook app events only once the application reports the Facebook SDK
        // ready. Otherwise it is just logged.
        if (SMApplicationCore.getInstance().isFacebookSdkReady()) {
            AppEventsLogger.setPushNotificationsRegistrationId(token);
        }
        Timber.d("@22@ token =" + token);

    }

    private void reSubscribeAllChannels() {
        // Topics come from the locally saved channel subscriptions. A null or empty list
        // subscribes to nothing.
        ArrayList<String> topics = SettingsManager.getChannelSubscriptions(getApplicationContext());
        if (!Utils.isEmpty(topics)) {
            for (String topic : topics) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        }
    }

    /**
     * Presents the message through the Facebook notifications SDK when it can be shown as a card.
     */
    private boolean sendFacebookNotification(RemoteMessage remoteMessage) {
        Bundle data = new Bundle();
        // NotificationsManager reads a Bundle, so every string pair of the FCM data map is copied
        // into one before the check.
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
             data.putString(entry.getKey(), entry.getValue());
         }

        if (NotificationsManager.canPresentCard(data)) {
            NotificationsManager.presentNotification(this, data,new Intent(getApplicationContext(), HomeActivity.class));
            return true;
        }
        return false;
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        try {
            // Request code 0 and FLAG_ONE_SHOT mean the pending intent fires at most once.
            // FLAG_IMMUTABLE keeps the target intent from being altered by whoever fires it.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, createIntent(remoteMessage), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            // On Android O and above the sound set on the channel in createChannel is used, and
            // this default sound only applies on older versions.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, createChannel())
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(remoteMessage.getData().get("title"))
                            .setContentText(remoteMessage.getData().get("text"))
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Every notification is posted with id 0, so a new push replaces the one currently
            // shown instead of stacking. Any exception while building or posting is logged and no
            // notification appears.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }


    /**
     * Create the notification channel for Android O and above.
     */
    private String createChannel() {
        // The channel id is returned on every API level. NotificationCompat ignores it below O.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only on API 26+

            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            Uri customNotificationSound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.envelope_drop);
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Remove the old "smChannel" channel if present
            List<NotificationChannel> channels = mNotificationManager.getNotificationChannels();
            // Channels are matched by display name, not id. Each one named "smChannel" is deleted,
            // so only the newer sound channel remains.
            if (!Utils.isEmpty(channels)) {
                for (int i = 0; channels != null && i < channels.size(); i++) {
                    Timber.d("@77@ Notification Channel Name " + channels.get(i).getName());
                    if (channels.get(i).getName().equals("smChannel")) {
                        mNotificationManager.deleteNotificationChannel(channels.get(i).getId());
                    }
                }
            }

            // Creating a channel whose id already exists does not reset its sound or importance.
            // This call only takes effect the first time.
            NotificationChannel soundChannel = new NotificationChannel("smSoundChannel", "smSoundChannel", NotificationManager.IMPORTANCE_HIGH);
            soundChannel.setSound(customNotificationSound, audioAttributes);
            mNotificationManager.createNotificationChannel(soundChannel);
        }
        return "smSoundChannel";
    }

    private Intent createIntent(RemoteMessage remoteMessage) {
        Intent intent = null;
        String action = remoteMessage.getData().get("action");
        String tracking = remoteMessage.getData().get("tracking");
        String title = remoteMessage.getData().get("title");
        String image = remoteMessage.getData().get("image");
        String url = null;

        Class activityClass = null;
        // An empty or missing "action" opens the splash screen with no extras or data.
        if (TextUtils.isEmpty(action)) {
            intent = new Intent(this, SplashActivity.class);
        } else {
            switch (action) {
                case "prematch":
                case "livematch":
                    activityClass = SMApplicationCore.getInstance().getAppModule().getMatchStartActivityClass();
                    // Any of the three known actions leaves url non-null, because concatenating a
                    // missing ID key yields the text "null". The null check below therefore only
                    // catches unrecognised actions.
                    url = "/match/" + remoteMessage.getData().get("matchID");
                    break;
                case "news":
                    activityClass = NewsStartActivity.class;
                    url = "/news/" + remoteMessage.getData().get("articleID");
                    break;
                case "video":
                    activityClass = NewsStartActivity.class;
                    url = "/video/" + remoteMessage.getData().get("videoID");
                    break;
            }

            // Example: action "news" with articleID "42" opens NewsStartActivity with data path
            // "/news/42". An action such as "promo" leaves activityClass null and falls back to
            // SplashActivity.
            if (activityClass == null || url == null) {
                intent = new Intent(this, SplashActivity.class);
            } else {
                intent = new Intent(this, activityClass);
                intent.setData(new Uri.Builder().path(url).build());
                // The "tracking" and "action" extras are always put, even when null. "title" and
                // "image" are added only when non-empty.
                intent.putExtra("tracking", tracking);
                intent.putExtra("action", action);
                if (!TextUtils.isEmpty(title)) intent.putExtra("title", title);
                if (!TextUtils.isEmpty(image)) intent.putExtra("image", image);
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the target activity in
                // the task and finishes the activities above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
        }
        return intent;
    }
}
