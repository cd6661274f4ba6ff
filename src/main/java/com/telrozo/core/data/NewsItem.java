/*
 * Represents one news-list entry and stores it in the news content-provider table. The whole
 * object is serialized with LoganSquare into the json column, and id, type, team id, Brightcove id
 * and date are also copied to their own columns for querying. Reads rebuild the object from that
 * JSON alone. The article body lives in a separate raw column; parseBodyItems turns it into body
 * items on demand. Since article and bodyItems carry no @JsonField, the body never enters the JSON
 * or the parcel, so a parceled item arrives without its article.
 */
package com.telrozo.core.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.common.base.Function;
import com.telrozo.core.data.response.SettingsResponse;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.feed.parser.SMFeedItemParse;
import com.tjeannin.provigen.annotation.Column;
import com.tjeannin.provigen.annotation.ContentUri;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * An item of a news list: an article, a video, a tweet, a poll or an ad slot, told apart by its
 * view type. The row keeps the item's JSON, the columns the lists select and sort on, and the
 * article body (JSON of its body items) once the article is loaded.
 */
@JsonObject
public class NewsItem implements DbObject, Parcelable {

    public static class Db {
        @ContentUri
        public static final Uri CONTENT_URI = Uri.parse("content://" + DbObject.AUTHORITY + "/news");

        @Column(Column.Type.TEXT)
        public static final String ID = "id";
        @Column(Column.Type.INTEGER)
        public static final String TYPE = "type";
        @Column(Column.Type.TEXT)
        public static final String TEAM_ID = "teamId";
        @Column(Column.Type.TEXT)
        public static final String BRIGHTCOVE_ID = "brightcoveId";
        @Column(Column.Type.INTEGER)
        public static final String DATE_TIME = "dateTime";
        @Column(Column.Type.TEXT)
        public static final String JSON = "json";
        @Column(Column.Type.TEXT)
        public static final String ARTICLE = "article";
    }

    /**
     * The first row of the cursor with its article body parsed, or an empty item (no article)
     * when there is none.
     */
    public static final Function<Cursor, NewsItem> WRAP_CURSOR_FULL = new Function<Cursor, NewsItem>() {
        @Override
        public NewsItem apply(Cursor cursor) {
            // An empty cursor yields a blank item with a null id rather than null. Callers cannot
            // detect a missing row by a null check.
            if (!cursor.moveToFirst()) {
                return new NewsItem();
            }
            // Columns other than json and article are ignored here; every field except the article
            // comes from the JSON.
            NewsItem item = parseJson(cursor.getString(cursor.getColumnIndexOrThrow(Db.JSON)));
            item.article = cursor.getString(cursor.getColumnIndexOrThrow(Db.ARTICLE));
            // Body parsing runs eagerly on this path. TRANSFORM_CURSOR skips it and never reads
            // the article column.
            if (item.isArticleLoaded()) {
                item.parseBodyItems();
            }
            return item;
        }
    };

    /**
     * The item of the cursor's current row, without its article body.
     */
    public static final Function<Cursor, NewsItem> TRANSFORM_CURSOR = new Function<Cursor, NewsItem>() {
        @Override
        public NewsItem apply(Cursor cursor) {
            // Reads only the json column, so items from here have a null article and
            // isArticleLoaded returns false.
            return parseJson(cursor.getString(cursor.getColumnIndexOrThrow(Db.JSON)));
        }
    };

    @JsonField
    String id;
    @JsonField
    int type;
    @JsonField
    String viewType;
    @JsonField
    String teamId;
    @JsonField
    List<Integer> teams;
    /**
     * Also copied to the INTEGER dateTime column, so rows can be sorted or filtered by time
     * without parsing the JSON.
     */
    @JsonField
    long dateTime;
    @JsonField
    String headline;
    @JsonField
    String subHeadline;
    @JsonField
    String abstractText;
    @JsonField
    String imageUrl;
    @JsonField
    String imagePlaceholder;
    @JsonField
    String link;
    @JsonField
    int providerId;
    @JsonField
    String newsSourceImage;
    @JsonField
    boolean small;
    @JsonField
    boolean featured;
    @JsonField
    String featuredHeadline;
    @JsonField
    String featuredColor;
    @JsonField
    String featuredImage;
    @JsonField
    String tintColor;
    @JsonField
    String question;
    @JsonField
    List<PollOption> pollOptions;
    @JsonField
    Media media;
    @JsonField
    List<SettingsResponse.Banner> bannerList;
    @JsonField
    boolean restricted;
    @JsonField
    String brightcoveId;
    @JsonField
    OddsMatchSlip oddsItems;
    @JsonField
    Author author;
    @JsonField
    String sharingUrl;
    @JsonField
    String sharingText;

    private String article;
    /**
     * Derived from article: null until parseBodyItems runs, and reset to null by setArticle.
     */
    private List<VisualStatStyles.BaseFeedItem> bodyItems;

    public NewsItem() {
    }

    private static NewsItem parseJson(String json) {
        try {
            return LoganSquare.parse(json, NewsItem.class);
        } catch (IOException e) {
            throw new IllegalStateException("Can't parse news item", e);
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put(Db.ID, id);
        values.put(Db.TYPE, type);
        values.put(Db.TEAM_ID, teamId);
        values.put(Db.BRIGHTCOVE_ID, brightcoveId);
        values.put(Db.DATE_TIME, dateTime);
        try {
            // Serializes the whole object into one column. article and bodyItems are left out
            // because they lack @JsonField.
            values.put(Db.JSON, LoganSquare.serialize(this));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write news item " + id, e);
        }
        // The key is put only when an article is held. An item read through TRANSFORM_CURSOR omits
        // ARTICLE, so an update with these values leaves the stored article column untouched.
        if (article != null) {
            values.put(Db.ARTICLE, article);
        }
        return values;
    }

    public String getId() {
        return id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getViewType() {
        return viewType;
    }

    public List<Integer> getTeams() {
        return teams;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getHeadline() {
        return headline;
    }

    public String getSubHeadline() {
        return subHeadline;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * The versioned image shown when the item has no image of its own.
     */
    public String getImagePlaceholder() {
        return imagePlaceholder;
    }

    public String getLink() {
        return link;
    }

    public int getProviderId() {
        return providerId;
    }

    public String getNewsSourceImage() {
        return newsSourceImage;
    }

    public boolean isSmall() {
        return small;
    }

    public boolean isFeatured() {
        return featured;
    }

    public String getFeaturedHeadline() {
        return featuredHeadline;
    }

    public String getFeaturedColor() {
        return featuredColor;
    }

    public String getFeaturedImage() {
        return featuredImage;
    }

    public String getTintColor() {
        return tintColor;
    }

    public String getQuestion() {
        return question;
    }

    public List<PollOption> getPollOptions() {
        return pollOptions;
    }

    public Media getMedia() {
        return media;
    }

    public boolean hasMediaAttached() {
        return media != null;
    }

    public boolean hasMediaVideo() {
        // True only when media exists and has a non-empty videoUrl; media carrying only a picture
        // url gives false.
        return media != null && !TextUtils.isEmpty(media.videoUrl);
    }

    public List<SettingsResponse.Banner> getBannerList() {
        return bannerList;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public String getBrightcoveId() {
        return brightcoveId;
    }

    public OddsMatchSlip getOddsItems() {
        return oddsItems;
    }

    public Author getAuthor() {
        return author;
    }

    public String getSharingUrl() {
        return sharingUrl;
    }

    public String getSharingText() {
        return sharingText;
    }

    public void setArticle(String article) {
        this.article = article;
        // Clears the parsed items so the next parseBodyItems parses the new text instead of
        // keeping the old body.
        this.bodyItems = null;
    }

    public boolean isArticleLoaded() {
        // Both a null and an empty article count as not loaded.
        return !TextUtils.isEmpty(article);
    }

    /**
     * Parses the article body into its items, once.
     */
    public void parseBodyItems() {
        // Parses at most once per article string. With no article held it returns quietly and
        // leaves bodyItems null.
        if (bodyItems == null && isArticleLoaded()) {
            bodyItems = SMFeedItemParse.parseBodyItems(article);
        }
    }

    public List<VisualStatStyles.BaseFeedItem> getBodyItems() {
        return bodyItems;
    }

    /**
     * The picture or video attached to a web item. ratio is height / width.
     */
    @JsonObject
    public static class Media implements Serializable {
        @JsonField
        String url;
        @JsonField
        String videoUrl;
        /**
         * For example, a 1600×900 picture has ratio 900 / 1600 = 0.5625.
         */
        @JsonField
        float ratio;
        @JsonField
        boolean playInline;

        public String getUrl() {
            return url;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public float getRatio() {
            return ratio;
        }

        public boolean isPlayInline() {
            return playInline;
        }
    }

    @JsonObject
    public static class Author {
        @JsonField
        String name;
        @JsonField
        String image;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * The parcel carries the item's JSON; the article body stays in the store.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        try {
            // The parcel holds exactly one string, which createFromParcel reads back. A
            // serialization failure throws here, before anything is written.
            dest.writeString(LoganSquare.serialize(this));
        } catch (IOException e) {
            throw new IllegalStateException("Can't write news item " + id, e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<NewsItem> CREATOR = new Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel in) {
            // Uses the same JSON parse as the cursor path, so the received copy has a null article
            // and null bodyItems.
            return parseJson(in.readString());
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
