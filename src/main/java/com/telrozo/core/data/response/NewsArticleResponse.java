package com.telrozo.core.data.response;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The news-article feed: {"version", "content": {"bodyItems": [body item]}}. The body items are
 * kept as JSON (NewsArticleSyncService reads them from the feed text), so only the version is
 * mapped here.
 */
@JsonObject
public class NewsArticleResponse extends BaseResponse {
}
