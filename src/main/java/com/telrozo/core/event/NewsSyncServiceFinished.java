package com.telrozo.core.event;

/** Posted when the news list sync has finished, whatever its outcome. */
public class NewsSyncServiceFinished {
}
