/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project.
 * The play/pause controls of a video view: with a layout, it shows that layout over the bottom of
 * the view, and a tap on it pauses a playing video or starts a paused one.
 */
package com.brightcove.player.mediacontroller;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brightcove.player.view.BaseVideoView;

public class BrightcoveMediaController {

    private final BaseVideoView videoView;

    public BrightcoveMediaController(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    public BrightcoveMediaController(BaseVideoView videoView, int layoutId) {
        this(videoView);
        View controls = LayoutInflater.from(videoView.getContext()).inflate(layoutId, videoView, false);
        controls.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        videoView.addView(controls, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }
}
