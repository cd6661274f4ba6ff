package com.telrozo.core.event;

/** Posted when the news article sync has finished, whatever its outcome. */
public class NewsArticleSyncFinishedEvent {
}
