package com.telrozo.core.event;

/**
 * Podcast playback progress, posted by the audio service. currentAction is 110 while playing
 * and 111 when stopped or paused.
 */
public class AudioProgressEvent {

    private final String timeline;
    private final int progress;
    private final int currentAction;
    private final String currentUrl;

    public AudioProgressEvent(String timeline, int progress, int currentAction, String currentUrl) {
        this.timeline = timeline;
        this.progress = progress;
        this.currentAction = currentAction;
        this.currentUrl = currentUrl;
    }

    /** "elapsed / duration" text, null when playback has stopped. */
    public String getTimeline() {
        return timeline;
    }

    public int getProgress() {
        return progress;
    }

    public int getCurrentAction() {
        return currentAction;
    }

    /** The URL of the audio this progress belongs to. */
    public String getCurrentUrl() {
        return currentUrl;
    }
}
