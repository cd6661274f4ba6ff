package com.telrozo.core.event;

/** Posted when a live match sync returned no data. */
public class MatchLiveSyncEmptyDataEvent {
}
