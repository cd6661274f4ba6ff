/*
 * Turns broadcasts into starts of ScoresWidgetService that carry a widget id and the triggering
 * action. A system update is forwarded once for each widget id and followed by one start of
 * WidgetMatchSyncService for all of them. Button broadcasts built by getActionIntent come back
 * through onReceive and are forwarded the same way.
 */
package com.telrozo.core.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.telrozo.core.service.WidgetMatchSyncService;

/**
 * The home-screen scores widget. Updates and the widget's own actions (next, previous) are handed
 * to ScoresWidgetService with the widget's id; an update also syncs the widget's matches.
 */
public class ScoresWidgetProvider extends AppWidgetProvider {

    public static final String EXTRA_WIDGET_ACTION = "widget_action";
    public static final String ACTION_SCORES_LOADED = "rugby.league.live.WIDGET_SCORES_LOADED";
    public static final String ACTION_SCORES_UPDATE = "rugby.league.live.WIDGET_SCORES_UPDATE";
    public static final String ACTION_SCORES_NEXT = "rugby.league.live.WIDGET_SCORES_NEXT";
    public static final String ACTION_SCORES_PREV = "rugby.league.live.WIDGET_SCORES_PREV";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            startWidgetService(context, appWidgetId, AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        }
        context.startService(new Intent(context, WidgetMatchSyncService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the base class still dispatches the system update broadcast to onUpdate.
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_SCORES_UPDATE.equals(action) || ACTION_SCORES_NEXT.equals(action) || ACTION_SCORES_PREV.equals(action)) {
            // Only the three button actions are forwarded; a broadcast without the id extra passes
            // -1 as the id.
            startWidgetService(context, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), action);
        }
    }

    /** The broadcast that a widget's button sends to this provider. */
    public static PendingIntent getActionIntent(Context context, int appWidgetId, String action) {
        Intent intent = new Intent(context, ScoresWidgetProvider.class)
                .setAction(action)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Using the widget id as the request code keeps a separate PendingIntent for each widget
        // and action; with a shared code, FLAG_UPDATE_CURRENT would overwrite the id extra, and
        // every widget's button would act on the last widget.
        return PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static void startWidgetService(Context context, int appWidgetId, String action) {
        context.startService(new Intent(context, ScoresWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                .putExtra(EXTRA_WIDGET_ACTION, action));
    }
}
