/*
 * Plays a podcast stream with ExoPlayer inside a foreground service, controlled by intents whose
 * "action_audio" code is 111 to play, 110 to pause, 112 to close or 114 to seek.
 * sendAudioActionServiceIntent builds these intents, and the notification's buttons send the same
 * ones. The first play command, sent while no player exists, builds the player through
 * StartPodcastAudioTask. That task also starts a Timer whose ticks, posted to the main thread each
 * second, redraw the notification and post AudioProgressEvent on EventBus. currentAction records
 * which button the notification shows, and doClose releases everything so the next play builds a
 * new player.
 */
package com.telrozo.core.media;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.telrozo.core.R;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.event.AudioProgressEvent;
import com.telrozo.core.ui.HomeActivity;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PodcastAudioService extends Service {

    private ExoPlayer player;
    /**
     * Full scale of the progress bar and of seek values. It is read from resources on every
     * command, so it is set before the first tick.
     */
    private int maxTimeline;
    private Timer timer;

    private String currentUrl;
    private String imageUrl;
    private String title;
    /**
     * Action code the notification offers next: 110, the pause button, while playing and 111, the
     * play button, while paused. It is also sent with every progress event.
     */
    private int currentAction = 110;

    public PodcastAudioService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public int onStartCommand(Intent intent, int flags, int startId) {
        processIntent(intent);

        // If the system kills the service, it restarts it with a null intent, which processIntent
        // ignores.
        return Service.START_STICKY;

    }

    protected void processIntent(Intent intent) {
        if (intent != null) {
            final int action = intent.getIntExtra("action_audio", 0);
            final Serializable audioItem = intent.getSerializableExtra("audio_item");
            maxTimeline = getResources().getInteger(R.integer.podcast_max_timeline);

            // With no player, only a play command does anything; pause, close and seek are
            // dropped.
            if (player == null) {
                if (action == 111) {
                    StartPodcastAudioTask task = new StartPodcastAudioTask();
                    task.execute(audioItem);

                }
                return;
            }

            switch (action) {
                case 110:
                    doPause();

                    break;
                case 111:
                    doPlay(audioItem);

                    break;
                case 112:
                    doClose();

                    break;
                case 114:
                    doUpdateProgress(intent);
                default:
                    break;
            }

        }

    }

    private void doUpdateProgress(Intent intent) {
        final int progress = intent.getIntExtra("audio_progress_value", 0);
        // Computed in double so that progress/maxTimeline does not truncate to 0. For example,
        // progress 250 with maxTimeline 1000 and a 200000 ms duration seeks to 0.25 × 200000 =
        // 50000 ms.
        final long timeline = (long) (((double)progress/maxTimeline)*player.getDuration());
        player.seekTo(timeline);

    }

    private void doPause() {

        // Once paused, the notification shows the play button.
        currentAction = 111;
        player.setPlayWhenReady(false);
    }

    /**
     * Loads a new item only when its URL is non-empty and differs from currentUrl;
     * setupAudioPlayer then starts playback itself. A null item, an empty URL or the same URL just
     * resumes the current stream.
     */
    private void doPlay(Object audioItem) {
        currentAction = 110;
        boolean requiresNewUri = false;
        if (audioItem != null) {
            VisualStatStyles.Audio audio = ((VisualStatStyles.Audio) audioItem);
            String url = audio.getUrl();
            if (!TextUtils.isEmpty(url) && !url.equals(currentUrl)) {
                setupAudioPlayer(audio);
                requiresNewUri = true;
            }

        }
        if (!requiresNewUri) {
            player.setPlayWhenReady(true);
        }


    }

    private void doClose() {

        currentAction = 110;
        // The timer starts only once the first stream is set up, so a close while it loads has
        // none yet.
        if (timer != null) timer.cancel();
        player.stop();
        player.release();
        // Cleared so that the next timer tick cancels the timer and the next play builds a fresh
        // player through the task.
        player = null;
        stopForeground(true);
        stopSelf();
        // Reports progress 0 and action 111 for the item that just closed, identified by
        // currentUrl.
        EventBus.getDefault().post(new AudioProgressEvent(null, 0, 111, currentUrl));

    }

    @Override
    public void onDestroy() {
        // A service ended by the system rather than by the close action still releases its
        // player and timer.
        if (player != null) doClose();
        super.onDestroy();
    }

    /**
     * The player is built in onPreExecute and configured in onPostExecute, both on the main thread,
     * the only thread the player may be used on; progress ticks start afterwards.
     */
    private class StartPodcastAudioTask extends AsyncTask {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            createAudioPlayer();
        }

        @Override
        protected Object doInBackground(Object[] objs) {

            // Passes the item through unchanged; the task only orders the main-thread steps around
            // it.
            return objs[0];
        }

        @Override
        protected void onPostExecute(Object o) {
            // A close action while the task ran has already released the player.
            if (player == null) return;
            setupAudioPlayer((VisualStatStyles.Audio) o);
            startTimerUpdates();
        }

        /**
         * Fires immediately, then every 1000 ms; each tick reads the player on the main thread.
         */
        private void startTimerUpdates() {
            timer = new Timer();
            timer.schedule(
                    new TimerTask() {

                        @Override
                        public void run() {
                            new Handler(Looper.getMainLooper()).post(() -> updateAudioState());

                        }
                    }, 0, 1000);
        }

        private void updateAudioState() {
            if (player == null) {
                timer.cancel();
                return;
            }
            // For example, position 30000 ms of a 120000 ms duration with maxTimeline 1000 gives
            // 250.
            int progress = (int) (((double)player.getCurrentPosition()/player.getDuration())*maxTimeline);
            String timeline = formatTime(player.getCurrentPosition()) + " / " +  formatTime(player.getDuration());

            // Uses the same notification id, 1, on every tick, so each call replaces the
            // notification in place and keeps the service in the foreground.
            startForeground(1, buildForegroundNotification(timeline, progress));
            EventBus.getDefault().post(new AudioProgressEvent(timeline, progress, currentAction, currentUrl));

        }


    }

    /**
     * currentAction is set only to 110 or 111, so exactly one of the play and pause buttons is
     * visible.
     */
    private int getActionVisibility(int action) {
        if (action == currentAction) {
            return View.VISIBLE;
        }
        return View.GONE;
    }
    private Notification buildForegroundNotification(String timeline, int progress) {
        Intent myIntent = new Intent(this, HomeActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.podcast_notification);


        Intent pause = new Intent(getApplicationContext(), PodcastAudioService.class);
        Intent play = new Intent(getApplicationContext(), PodcastAudioService.class);
        Intent close = new Intent(getApplicationContext(), PodcastAudioService.class);

        pause.putExtra("action_audio", 110);
        play.putExtra("action_audio", 111);
        close.putExtra("action_audio", 112);

        // Separate request codes keep the three PendingIntents apart. Intents for the same service
        // that differ only in extras would otherwise match and share one PendingIntent.
        PendingIntent pPause = PendingIntent.getService(getApplicationContext(), 110, pause, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pPlay = PendingIntent.getService(getApplicationContext(), 111, play, PendingIntent.FLAG_IMMUTABLE);
        PendingIntent pClose = PendingIntent.getService(getApplicationContext(), 112, close, PendingIntent.FLAG_IMMUTABLE);

        remoteViews.setOnClickPendingIntent(R.id.btn_pause, pPause);
        remoteViews.setOnClickPendingIntent(R.id.btn_play, pPlay);
        remoteViews.setOnClickPendingIntent(R.id.btn_close, pClose);

        remoteViews.setViewVisibility(R.id.btn_play, getActionVisibility(111));
        remoteViews.setViewVisibility(R.id.btn_pause, getActionVisibility(110));

        remoteViews.setTextViewText(R.id.txt_artist, title);
        remoteViews.setProgressBar(R.id.audio_progress_bar, maxTimeline, progress, false);
        remoteViews.setTextViewText(R.id.txt_timeline, timeline);
        Notification notificationInstance = createNotification(pendingIntent, remoteViews);

        try {
            // Picasso puts the image into the views of notification id 1, the same id as
            // startForeground, so the notification shows the image once it loads. Load failures
            // are only logged.
            Picasso.get().load(imageUrl).into(remoteViews, R.id.img_logo, 1, notificationInstance);
        } catch (Exception e) {
            Timber.e(e, "can't load podcast image");
        }
        return notificationInstance;

    }

    private Notification createNotification(PendingIntent pendingIntent, RemoteViews remoteViews) {

        // Android 8.0 and later need a channel before notifying; creating it again on each tick
        // keeps the same channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("smChannelId",
                    "channelName",
                    NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this,
                "smChannelId");

        return builder.setCustomContentView(remoteViews)
                .setSmallIcon(R.drawable.ic_album_24dp)
                .setContentIntent(pendingIntent)
                .build();


    }

    @SuppressLint("UnsafeOptInUsageError")
    private void createAudioPlayer() {
        player = new ExoPlayer.Builder(getApplicationContext())
                .build();
    }




    @SuppressLint("UnsafeOptInUsageError")
    private void setupAudioPlayer(VisualStatStyles.Audio audio) {
        currentUrl = audio.getUrl();
        imageUrl = audio.getImage();
        // Shown in the notification as "artist / title".
        title = audio.getArtist() + " / " + audio.getTitle();
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(currentUrl));

        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);

    }

    /**
     * Formats milliseconds as minutes and seconds, for example 125000 becomes 02:05 and 4530000
     * (over an hour) becomes 75:30, whatever the device's time zone. A time not yet known
     * (C.TIME_UNSET, the player's duration until the stream's length is known) reads as 00:00.
     */
    private String formatTime(long time) {
        if (time == C.TIME_UNSET) {
            time = 0;
        }
        // Minutes are not wrapped at 60 and seconds are the remainder, as in 125000 → 2 and 125 %
        // 60 = 5.
        return String.format(Locale.US, "%02d:%02d", time / 60000, time / 1000 % 60);
    }

    /**
     * A null extras bundle is replaced by a new one, and the audio item is added only when it is
     * non-null. Extras passed in by the caller are sent along with the action.
     */
    public static void sendAudioActionServiceIntent(Context ctx, int action, Bundle extras, VisualStatStyles.Audio audio) {
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("action_audio", action);
        if (audio != null) {
            extras.putSerializable("audio_item", audio);
        }
        Intent lIntent = new Intent(ctx, PodcastAudioService.class);
        lIntent.putExtras(extras);
        ctx.startService(lIntent);

    }


}
