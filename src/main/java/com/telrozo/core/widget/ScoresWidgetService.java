/*
 * Shows one match at a time in each home-screen scores widget, letting the user step forward and
 * back through the match list. onHandleIntent reads the widget id and action from the intent and
 * takes the widget's saved position from SettingsManager. loadData queries the matches, clamps
 * that position, moves the cursor to it, then saves the position actually shown. setupViews fills
 * a RemoteViews from the match and wires the prev and next buttons to provider action intents, so
 * each tap comes back into this service.
 */
package com.telrozo.core.widget;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.getbase.android.db.cursors.FluentCursor;
import com.getbase.android.db.provider.ProviderAction;
import com.telrozo.core.R;
import com.telrozo.core.data.WidgetMatch;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.match.MatchStartActivity;
import com.telrozo.core.util.DateUtils;
import com.telrozo.core.util.SettingsManager;

import java.text.DateFormat;
import java.util.Date;

import timber.log.Timber;

/**
 * Intent Service that fills the scores widgets with match data.
 */
public class ScoresWidgetService extends IntentService {
    public ScoresWidgetService() {
        // IntentService uses this name for its worker thread.
        super(ScoresWidgetService.class.getName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing id gives -1, which the update and loaded actions treat as a request to refresh
        // every widget.
        int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        String action = intent.getStringExtra(ScoresWidgetProvider.EXTRA_WIDGET_ACTION);
        int itemIndex = SettingsManager.getWidgetItemIndex(this, appWidgetId);
        Timber.d("@24 ACTION " + action);
        if ((AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) || ScoresWidgetProvider.ACTION_SCORES_LOADED.equals(action)) {
            if (appWidgetId <= 0) {
                loadDataForAll();
            } else {
                loadData(itemIndex, appWidgetId);
            }
        } else if (ScoresWidgetProvider.ACTION_SCORES_UPDATE.equals(action)) {
            loadData(itemIndex, appWidgetId);
        } else if (ScoresWidgetProvider.ACTION_SCORES_NEXT.equals(action)) {
            // Next and prev only shift the saved position. loadData clamps it, so pressing next on
            // the last match shows that match again.
            itemIndex++;
            loadData(itemIndex, appWidgetId);
        } else if (ScoresWidgetProvider.ACTION_SCORES_PREV.equals(action)) {
            loadData(itemIndex - 1, appWidgetId);
        }
    }

    private void loadDataForAll() {
        ComponentName componentName = new ComponentName(this, ScoresWidgetProvider.class);
        int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(componentName);
        for (int appWidgetId : ids) {
            int index = SettingsManager.getWidgetItemIndex(this, appWidgetId);
            loadData(index, appWidgetId);
        }
    }

    private void loadData(final int itemIndex, final int appWidgetId) {
        // Rows where either team id is -1 are left out, and positions follow timeString order, so
        // a saved index points into this filtered, sorted list.
        FluentCursor cursor = ProviderAction.query(WidgetMatch.Db.CONTENT_URI).orderBy("timeString").where("awayTeamID!=-1 AND homeTeamId!=-1").perform(this.getContentResolver());
        int loadIndex = itemIndex;
        try {
            // With 5 rows maxIndex is 4, so index 7 becomes 4 and -1 becomes 0. With no rows
            // maxIndex is -1, and the index ends at 0.
            int maxIndex = cursor.getCount() - 1;
            if (loadIndex > maxIndex) {
                loadIndex = maxIndex;
            }
            if (loadIndex < 0) {
                loadIndex = 0;
            }
            int curIndex = 0;
            // moveToNext runs before the index check, so the cursor is always one step ahead. For
            // loadIndex 2 it visits rows 0, 1 and 2 and stops on row 2 with curIndex 2.
            while (cursor.moveToNext() && loadIndex != curIndex) {
                curIndex++;
            }
            Timber.d("@24 LOADED CURSOR " + cursor.getCount());
            if (cursor.getCount() > 0) {
                WidgetMatch match = WidgetMatch.parseCursor(cursor);
                setupViews(appWidgetId, match);
                // The clamped position is stored, so the next prev or next tap starts from the
                // match now on screen.
                SettingsManager.setWidgetItemIndex(this, appWidgetId, curIndex);
            }
        } catch (Exception e) {
            Timber.e(e, "Can't load scores widget data");
        } finally {
            cursor.close();
        }
    }

    private void setupViews(int appWidgetId, WidgetMatch match) {
        RemoteViews rv = new RemoteViews(this.getPackageName(), R.layout.widget_scores);
        rv.setTextViewText(R.id.homeName, match.getHomeTeamName());
        rv.setTextViewText(R.id.awayName, match.getAwayTeamName());
        // Colours are set only when both scores are present. A non-numeric score makes parseInt
        // throw, and loadData catches it. On a tie such as 3-3, neither side gets the win colour.
        if (!TextUtils.isEmpty(match.getHomeScore()) && !TextUtils.isEmpty(match.getAwayScore())) {
            int hScore = Integer.parseInt(match.getHomeScore());
            int aScore = Integer.parseInt(match.getAwayScore());
            rv.setTextColor(R.id.homeScore, getResources().getColor(hScore > aScore ? R.color.match_list_score_win_text : R.color.match_list_score_text));
            rv.setTextColor(R.id.awayScore, getResources().getColor(aScore > hScore ? R.color.match_list_score_win_text : R.color.match_list_score_text));
        }
        rv.setTextViewText(R.id.homeScore, match.getHomeScore());
        rv.setTextViewText(R.id.awayScore, match.getAwayScore());

        // If a flag fails to load, only the images are skipped. Names, scores and status are still
        // shown.
        try {
            rv.setImageViewBitmap(R.id.homeFlag, TeamImageManager2.getInstance().loadBitmapWidgetSize(getApplicationContext(), match.getHomeTeamId()));
            rv.setImageViewBitmap(R.id.awayFlag, TeamImageManager2.getInstance().loadBitmapWidgetSize(getApplicationContext(), match.getAwayTeamId()));
        } catch (Exception e) {
            Timber.e(e, "Can't get image from ImageManager");
        }

        if (!TextUtils.isEmpty(match.getStartTime())) {
            Date d = DateUtils.parseStringToDate(match.getStartTime());
            DateFormat timeInstance = DateFormat.getTimeInstance(DateFormat.SHORT);
            // The start time is shown in the device's short time format, followed by the venue.
            rv.setTextViewText(R.id.timeVenue, timeInstance.format(d) + ", " + match.getVenueName());
        } else {
            rv.setTextViewText(R.id.timeVenue, "");

        }

        // A quarter string longer than three characters is shown with the on background and white
        // text. Otherwise the status gets the off styling and no text here.
        if (!TextUtils.isEmpty(match.getQuarterString()) && match.getQuarterString().length() > 3) {
            rv.setTextViewText(R.id.matchStatus, match.getQuarterString());
            rv.setInt(R.id.matchStatus, "setBackgroundResource", R.drawable.widget_status_on);
            rv.setTextColor(R.id.matchStatus, getResources().getColor(android.R.color.white));
        } else {
            rv.setInt(R.id.matchStatus, "setBackgroundResource", R.drawable.widget_status_off);
            rv.setTextColor(R.id.matchStatus, getResources().getColor(R.color.fixture_time_indicator_text));
        }

        // This runs after the styling above, so states s and c replace the status text but keep
        // the background already chosen.
        if (match.getState().equals("s")) {
            rv.setTextViewText(R.id.matchStatus, this.getString(R.string.match_preview));
        } else if (match.getState().equals("c")) {
            rv.setTextViewText(R.id.matchStatus, this.getString(R.string.match_fulltime));
        }

        setupMatchClickListener(rv, match);
        rv.setOnClickPendingIntent(R.id.widget_prev, ScoresWidgetProvider.getActionIntent(this, appWidgetId, ScoresWidgetProvider.ACTION_SCORES_PREV));
        rv.setOnClickPendingIntent(R.id.widget_next, ScoresWidgetProvider.getActionIntent(this, appWidgetId, ScoresWidgetProvider.ACTION_SCORES_NEXT));
        // The whole layout is pushed in one call, replacing anything the widget showed before.
        AppWidgetManager.getInstance(this).updateAppWidget(appWidgetId, rv);
    }

    private void setupMatchClickListener(RemoteViews rv, WidgetMatch match) {
        Context context = getApplicationContext();
        Intent intent = new Intent(context, MatchStartActivity.class);
        // The match id in the data URI makes each intent differ, so request code 0 still gives a
        // separate PendingIntent per match.
        intent.setData(Uri.parse("http://match/" + match.getId()));
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        rv.setOnClickPendingIntent(R.id.fixture_item_top, pIntent);
    }
}
