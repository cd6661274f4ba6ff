package com.telrozo.core.event;

/** Posted when the news video sync has finished. */
public class NewsVideoSyncServiceFinished {
}
