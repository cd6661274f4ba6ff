package com.telrozo.core.event;

/** Posted when a live match sync starts. */
public class MatchLiveSyncStartedEvent {
}
