package com.telrozo.core.event;

/** Asks the video page at the position to start playing. */
public class PlayVideoEvent {

    private final int position;

    public PlayVideoEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
