/*
 * Parses the news-list feed, whose items sit one level down under content.newsItemsList; callers
 * go through getContent(), then getNewsItemsList(), null-checking each.
 */
package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.telrozo.core.data.NewsItem;

import java.util.List;

/**
 * The news-list feed: one page of news items.
 */
@JsonObject
public class NewsResponse extends BaseResponse {

    @JsonField
    NewsFeedContent content;

    public NewsFeedContent getContent() {
        return content;
    }

    /**
     * Static, so LoganSquare can build it without an outer instance.
     */
    @JsonObject
    public static class NewsFeedContent {

        @JsonField
        List<NewsItem> newsItemsList;

        public List<NewsItem> getNewsItemsList() {
            return newsItemsList;
        }
    }
}
