/*
 * Requests lasting media focus and abandons it again, using the focus-request API from Android O
 * on and the listener-based calls before it. Each path must release exactly what it requested, so
 * both methods share the static listener and request.
 */
package com.telrozo.core.util.audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * Holds the app's audio focus while unmuted video plays, so other apps' audio pauses, and
 * gives it back when the video is muted.
 */
public class AudioFocusManager {

    /**
     * Ignores every focus change; the older calls identify the focus holder by this listener, so
     * abandonAudioFocus must receive this same instance.
     */
    private static final AudioManager.OnAudioFocusChangeListener LISTENER = focusChange -> { };

    private static AudioFocusRequest focusRequest;

    public static void requestAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Built once and reused, because abandonAudioFocusRequest releases focus only for the
            // request object it is given.
            if (focusRequest == null) {
                focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                                .build())
                        .setOnAudioFocusChangeListener(LISTENER)
                        .build();
            }
            audioManager.requestAudioFocus(focusRequest);
        } else {
            audioManager.requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public static void releaseAudioFocus(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Null when no request has been made in this process, in which case there is nothing
            // to release.
            if (focusRequest != null) {
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
        } else {
            audioManager.abandonAudioFocus(LISTENER);
        }
    }
}
