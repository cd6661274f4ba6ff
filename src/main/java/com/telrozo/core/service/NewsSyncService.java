package com.telrozo.core.service;

import com.telrozo.core.data.NewsItem;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.data.response.NewsResponse;
import com.telrozo.core.event.NewsSyncServiceFinished;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Syncs a news list into the news table: the home list (type 1, feed id "default"), or with the
 * extra "team_id" a team's list (feed id = the team id), whose tweet cards are stored as the team's
 * tweets and the rest as its articles. The rows of that list are replaced by the feed's items.
 */
public class NewsSyncService extends BaseFeedSyncService2 {

    public static final int TYPE_NEWS = 1;
    public static final int TYPE_TEAM_ARTICLES = 2;
    public static final int TYPE_TEAM_TWEETS = 5;

    private int type = TYPE_NEWS;
    private String teamId;

    public NewsSyncService() {
        super(NewsResponse.class, NewsSyncService.class.getName(), "news-list", "3");
    }

    @Override
    protected boolean preExecuteSync() {
        teamId = getIntent().getStringExtra("team_id");
        type = teamId == null ? TYPE_NEWS : TYPE_TEAM_ARTICLES;
        if (teamId != null) {
            setFeedId(teamId);
        }
        return true;
    }

    @Override
    protected boolean executeSync(BaseResponse response) throws Exception {
        List<NewsItem> newsItems = new ArrayList<>();

        long lastDateTime = 0L;
        for (NewsItem item : ((NewsResponse) response).getContent().getNewsItemsList()) {
            if (item == null || item.isRestricted()) continue;

            // a web item without media that the list draws as a small card is a tweet
            boolean tweet = "web".equalsIgnoreCase(item.getViewType()) && !item.hasMediaAttached() && item.isSmall();
            item.setType(teamId != null && tweet ? TYPE_TEAM_TWEETS : type);
            item.setTeamId(teamId);
            // Items without a time (ad slots, polls) keep their place in the list, sorted by time
            if (item.getDateTime() == 0) {
                item.setDateTime(lastDateTime - 1);
            }
            lastDateTime = item.getDateTime();
            newsItems.add(item);
        }

        if (teamId == null) {
            getContentResolver().delete(NewsItem.Db.CONTENT_URI, "type=? AND teamId IS NULL", new String[]{String.valueOf(type)});
        } else {
            getContentResolver().delete(NewsItem.Db.CONTENT_URI, "type IN (?,?) AND teamId=?", new String[]{String.valueOf(type), String.valueOf(TYPE_TEAM_TWEETS), teamId});
        }
        insertValues(NewsItem.Db.CONTENT_URI, newsItems);
        return true;
    }

    @Override
    protected void postExecuteSync() {
        super.postExecuteSync();
        EventBus.getDefault().post(new NewsSyncServiceFinished());
    }
}
