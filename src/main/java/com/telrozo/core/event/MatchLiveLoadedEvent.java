package com.telrozo.core.event;

/** Posted after the live match screen has shown updated match data. */
public class MatchLiveLoadedEvent {
}
