// Stand-in for Facebook's in-app notifications SDK (com.facebook.android:notifications), which no
// registry here serves. A push whose data holds a Facebook card ("fb_push_card") is shown as a plain
// notification with the push's title and text, opening the given intent; the card itself is not
// rendered.
package com.facebook.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

public class NotificationsManager {

    private static final String CARD_KEY = "fb_push_card";
    private static final String CHANNEL_ID = "fbNotifications";

    private NotificationsManager() {
    }

    public static boolean canPresentCard(Bundle notificationBundle) {
        return notificationBundle != null && notificationBundle.containsKey(CARD_KEY);
    }

    public static void presentNotification(Context context, Bundle notificationBundle, Intent notificationIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
        }
        PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(notificationBundle.getString("title"))
                .setContentText(notificationBundle.getString("text"))
                .setAutoCancel(true)
                .setContentIntent(intent);
        manager.notify(CARD_KEY.hashCode(), builder.build());
    }
}
