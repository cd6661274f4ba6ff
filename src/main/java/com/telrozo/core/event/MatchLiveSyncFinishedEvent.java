package com.telrozo.core.event;

/** Posted when a live match sync has finished. */
public class MatchLiveSyncFinishedEvent {
}
