/*
 * Fetches the live-data JSON for one match and stores it in that match's database row, off the
 * main thread. A single-thread executor runs the work, and isRunning makes callers skip new
 * requests while a fetch is in progress. Each task posts a started event and then, in its finally
 * block, a finished event, whatever the outcome. An empty-data event is posted in between when the
 * download yields nothing. The JSON is written to the match row by update, and a new row is
 * inserted when no existing row matched the id. shutdown stops the executor, after which no
 * further syncs run.
 */
package com.telrozo.core.service;

import android.content.ContentValues;
import android.content.Context;

import com.getbase.android.db.provider.ProviderAction;
import com.telrozo.core.R;
import com.telrozo.core.data.Match;
import com.telrozo.core.event.MatchLiveSyncEmptyDataEvent;
import com.telrozo.core.event.MatchLiveSyncFinishedEvent;
import com.telrozo.core.event.MatchLiveSyncStartedEvent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import timber.log.Timber;

public class MatchLiveSyncExecutor {

    private static final String FEED_NAME = "livematch";
    private static final String FEED_VERSION = "4";

    /**
     * The single worker thread means tasks never run in parallel and share the one client.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final Context appContext;
    private final OkHttpClient okHttpClient;

    public MatchLiveSyncExecutor(Context context) {
        this.appContext = context.getApplicationContext();
        this.okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public void sync(String matchId) {
        sync(matchId, null, false);
    }

    public void sync(String matchId, Match match, boolean fromHistory) {
        // Requests arriving while a task is marked running are dropped, not queued.
        if (isRunning.get()) {
            return;
        }

        executor.execute(() -> {
            isRunning.set(true);
            EventBus.getDefault().post(new MatchLiveSyncStartedEvent());

            try {
                JSONObject remoteObject = getRemoteData(matchId);
                // After the empty-data event is posted, the return still reaches the finally
                // block. Listeners therefore see the finished event as well.
                if (remoteObject == null) {
                    EventBus.getDefault().post(new MatchLiveSyncEmptyDataEvent());
                    return;
                }

                // Get the content from the remote data
                JSONObject liveContent = remoteObject.has("c") ? 
                    remoteObject.getJSONObject("c") : null;
                // Payloads wrapped as {"c": {...}} are unwrapped. Payloads without "c" are stored
                // as they are. A "c" value that is not an object makes getJSONObject throw, and
                // the error is only logged.
                if (liveContent == null) {
                    liveContent = remoteObject;
                }

                // Update the match in the database
                executeSync(liveContent, matchId, match, fromHistory);

            } catch (Exception e) {
                Timber.e(e, "@@ Can't sync [" + FEED_NAME + "] data");
            } finally {
                isRunning.set(false);
                EventBus.getDefault().post(new MatchLiveSyncFinishedEvent());
            }
        });
    }

    private void executeSync(JSONObject data, String matchId, Match match, boolean fromHistory) throws Exception {
        ContentValues values = new ContentValues();
        values.put("liveMatchJson", data.toString());
        values.put("liveDataAttached", 1);

        // The update sets only the JSON and the attached flag, so other columns of an existing row
        // keep their values.
        int count = ProviderAction.update(Match.Db.CONTENT_URI)
            .where("id=?", matchId)
            .values(values)
            .perform(appContext.getContentResolver());

        if (count == 0) {
            // When the match comes from history and a Match is supplied, a full row is built from
            // the live JSON and the supplied match's date and teams. Otherwise a bare row is
            // inserted.
            if (fromHistory && match != null) {
                Match newMatch = new Match();
                newMatch.setLiveMatchJson(data.toString());
                newMatch.setId(matchId);
                newMatch.setLiveDataAttached(true);
                newMatch.setS(match.getDate());
                
                // A payload without "quickScore" or any of its four keys throws here. The sync
                // task logs the error and no row is inserted.
                JSONObject quickscoreObject = data.getJSONObject("quickScore");
                Match.Qs quickScore = new Match.Qs();
                quickScore.hs = quickscoreObject.getString("hs");
                quickScore.as = quickscoreObject.getString("as");
                quickScore.cs = quickscoreObject.getString("cs");
                quickScore.ms = quickscoreObject.getString("ms");
                newMatch.setQs(quickScore);
                
                newMatch.setH(match.getH());
                newMatch.setA(match.getA());
                
                ProviderAction.insert(Match.Db.CONTENT_URI)
                    .values(newMatch.getContentValues())
                    .perform(appContext.getContentResolver());
            } else {
                // The inserted row holds only the match id and the two live columns.
                values.put("id", matchId);
                ProviderAction.insert(Match.Db.CONTENT_URI)
                    .values(values)
                    .perform(appContext.getContentResolver());
            }
        }

        // The logged count is the number of updated rows, so it shows 0 even when a row was
        // inserted.
        Timber.d("@@ Match updated with [" + FEED_NAME + "] json data " + count);
    }

    private JSONObject getRemoteData(String matchId) {
        try {
            StringBuilder sb = new StringBuilder();
            // Example: match id "123" gives base_url + "feeds/m/" + country code +
            // "/livematch/4/123/".
            sb.append(appContext.getString(R.string.base_url_string))
                .append("feeds/m/")
                .append(appContext.getString(R.string.feed_country_code))
                .append("/").append(FEED_NAME)
                .append("/").append(FEED_VERSION)
                .append("/").append(matchId)
                .append("/");

            String requestUrl = sb.toString();
            Timber.d("@@ fetchremote [" + FEED_NAME + "] load data from url = " + requestUrl);

            Request request = new Request.Builder()
                .url(requestUrl)
                .build();

            Response response = okHttpClient.newCall(request).execute();
            // The whole body is read into a string whatever the HTTP status. A body that is not a
            // JSON object makes the constructor throw, and the method returns null.
            String responseBody = response.body().string();
            return new JSONObject(responseBody);
        } catch (Exception e) {
            Timber.e(e, "@@ Can't load remote data for " + FEED_NAME);
        } catch (OutOfMemoryError e) {
            Timber.e(e, "@@ Data is too big to load in memory");
        }
        return null;
    }

    public void shutdown() {
        // shutdownNow interrupts a running task. Any later sync call makes execute throw
        // RejectedExecutionException on the caller's thread.
        executor.shutdownNow();
    }
}
