package com.telrozo.core.ui.news;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.telrozo.core.R;
import com.telrozo.core.data.NewsItem;

/**
 * Plays the video of a web news item (extra "news_media") in a dialog, with sound.
 */
public class NewsTwitterVideoDialogActivity extends FragmentActivity {

    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_news_twitter_video);

        playerView = findViewById(R.id.player_view);
        NewsItem.Media media = (NewsItem.Media) getIntent().getSerializableExtra("news_media");
        if (media != null) {
            initializePlayer(playerView, media.getVideoUrl(), false);
        }
    }

    @Override
    protected void onDestroy() {
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        super.onDestroy();
    }

    /**
     * Gives the view a new player that starts the video at once. A muted player (the inline one
     * of the news list) plays without sound and loops.
     */
    public static void initializePlayer(PlayerView playerView, String videoUrl, boolean muted) {
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(playerView.getContext()).build();
        player.setMediaItem(MediaItem.fromUri(videoUrl));
        if (muted) {
            player.setVolume(0f);
            player.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ALL);
        }
        player.setPlayWhenReady(true);
        player.prepare();
        playerView.setPlayer(player);
    }
}
