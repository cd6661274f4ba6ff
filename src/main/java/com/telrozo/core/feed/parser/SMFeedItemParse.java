package com.telrozo.core.feed.parser;

import com.bluelinelabs.logansquare.LoganSquare;
import com.telrozo.core.data.types.VisualStatStyles;
import com.telrozo.core.ui.FeedItemDisplayFragment;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * Parses an article body (a JSON array of body items) into the item class of each item's "type".
 * The odds rows of the odds slip items of the last parsed body are kept in {@link #getOddsRowList()}.
 */
public class SMFeedItemParse {

    private static List<VisualStatStyles.OddsMatchSlip> oddsRowList = new ArrayList<>();

    /**
     * Items of an unknown type are skipped; a body that is not a JSON array gives the items read
     * before the fault.
     */
    public static List<VisualStatStyles.BaseFeedItem> parseBodyItems(String json) {
        List<VisualStatStyles.BaseFeedItem> items = new ArrayList<>();
        List<VisualStatStyles.OddsMatchSlip> oddsRows = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                FeedItemDisplayFragment.FeedItemType type = object == null ? null : FeedItemDisplayFragment.FeedItemType.of(object.optString("type"));
                if (type == null) continue;

                VisualStatStyles.BaseFeedItem item = LoganSquare.parse(object.toString(), type.getItemClass());
                if (item instanceof VisualStatStyles.OddsMatchSlipItem && ((VisualStatStyles.OddsMatchSlipItem) item).getOddsRowList() != null) {
                    oddsRows.addAll(((VisualStatStyles.OddsMatchSlipItem) item).getOddsRowList());
                }
                items.add(item);
            }
        } catch (Exception e) {
            Timber.e(e, "Can't parse article body");
        }
        oddsRowList = oddsRows;
        return items;
    }

    public static List<VisualStatStyles.OddsMatchSlip> getOddsRowList() {
        return oddsRowList;
    }

    public static void setOddsRowList(List<VisualStatStyles.OddsMatchSlip> list) {
        oddsRowList = list;
    }
}
