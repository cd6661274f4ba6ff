/*
 * Stand-in for the Brightcove player SDK (not served by any registry), written for this project.
 * The view a video plays in. Its playback engine is not rebuilt: start() emits "play" and, once the
 * main looper runs, "didPlay"; the end of a video is the "completed" event the engine would emit.
 * add(video) sets the first video added and emits "didSetVideo" and "didSetSource".
 */
package com.brightcove.player.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

public class BaseVideoView extends FrameLayout {

    private final EventEmitter eventEmitter = new EventEmitter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BrightcoveMediaController mediaController;
    private Video video;
    private boolean playing;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eventEmitter.on("completed", event -> playing = false);
    }

    public EventEmitter getEventEmitter() {
        return eventEmitter;
    }

    public void setMediaController(BrightcoveMediaController mediaController) {
        this.mediaController = mediaController;
    }

    public BrightcoveMediaController getMediaController() {
        return mediaController;
    }

    public void add(Video video) {
        if (this.video != null) {
            return;
        }
        this.video = video;
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        eventEmitter.emit("didSetVideo", properties);
        properties.put("source", video.getSource());
        eventEmitter.emit("didSetSource", properties);
    }

    public void start() {
        if (video == null || playing) {
            return;
        }
        playing = true;
        eventEmitter.emit("play");
        handler.post(() -> {
            if (playing) {
                eventEmitter.emit("didPlay");
            }
        });
    }

    public void pause() {
        if (playing) {
            playing = false;
            eventEmitter.emit("didPause");
        }
    }

    /** Stops playback and removes the video. */
    public void clear() {
        pause();
        video = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
