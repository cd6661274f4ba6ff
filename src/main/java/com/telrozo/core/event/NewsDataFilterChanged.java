package com.telrozo.core.event;

/** Posted when the user changed the news provider filter. */
public class NewsDataFilterChanged {
}
