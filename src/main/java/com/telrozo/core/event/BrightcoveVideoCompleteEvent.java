package com.telrozo.core.event;

/** Posted when the playing video reaches its end. */
public class BrightcoveVideoCompleteEvent {
}
