/*
 * Provides a base IntentService that downloads one versioned JSON feed and hands it to a subclass
 * to store. onHandleIntent runs on the service's worker thread and calls the hooks in a fixed
 * order. preExecuteSync can veto the run. getData picks a bundled raw resource or a remote
 * download. LoganSquare parses the stream into typeClass, and the parsed version is compared with
 * the row stored under "feedName:feedVersion:feedId". executeSync runs only for a newer version,
 * and the new version is recorded only when executeSync returns true. Subclasses tune the URL and
 * the version check through feedId, includeLastSlash and ignoreFeedVersion before a run.
 */
package com.telrozo.core.service;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;

import com.bluelinelabs.logansquare.LoganSquare;
import com.getbase.android.db.cursors.FluentCursor;
import com.getbase.android.db.provider.ProviderAction;
import com.telrozo.core.R;
import com.telrozo.core.data.DbObject;
import com.telrozo.core.data.FeedVersion;
import com.telrozo.core.data.response.BaseResponse;
import com.telrozo.core.util.NetworkUtils;
import com.telrozo.core.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public abstract class BaseFeedSyncService2 extends IntentService {

	protected final String DEFAULT_FEED_ID = "default";

	protected String feedName;
	protected String feedVersion;
	protected String feedId = DEFAULT_FEED_ID;

	/**
	 * The response class passed to LoganSquare. Each subclass's executeSync receives an instance
	 * of this type.
	 */
	private Class<? extends BaseResponse> typeClass;
        
    	protected boolean includeLastSlash = true;
	
	protected boolean ignoreFeedVersion = false;
	
	/**
	 * The intent currently being handled. It is set at the start of onHandleIntent so subclasses
	 * can read its extras through getIntent during the hooks.
	 */
	private Intent intent;

	public BaseFeedSyncService2(Class<? extends BaseResponse> typeClass, String serviceName, String feedName, String feedVersion) {
		super(serviceName);
		this.feedName = feedName;
		this.feedVersion = feedVersion;
		this.typeClass = typeClass;
	}

	protected void setFeedId(String feedId) {
		this.feedId = feedId;
	}

	public void setIncludeLastSlash(boolean includeLastSlash) {
		this.includeLastSlash = includeLastSlash;
	}

	/**
	 * Returning true marks the sync as successful and stores the response's version. Returning
	 * false leaves the stored version unchanged, so the same version is processed again on the
	 * next run. A thrown exception triggers failedExecuteSync.
	 */
	protected abstract boolean executeSync(BaseResponse response) throws Exception;

	protected boolean preExecuteSync() {
		return true;
	}

	protected void postExecuteSync() {
	}

	protected void failedExecuteSync() {
	}

	protected void onEmptyDataLoaded() {
	}

	protected String getUrl() {
		// Both parts are required because they form the URL path and the version key.
		if (feedName == null || feedVersion == null)
			throw new IllegalArgumentException("FeedName/FeedVerion wasn't defined");
		Resources resources = getResources();

		StringBuilder sb = new StringBuilder();
		// Example: feedName "news", feedVersion "3" and the default feedId build base_url +
		// "feeds/m/" + country code + "/news/3/default/", and the trailing slash is dropped when
		// includeLastSlash is false.
		sb.append(resources.getString(R.string.base_url_string)).append("feeds/m/")
				.append(resources.getString(R.string.feed_country_code)).append("/").append(feedName).append("/").append(feedVersion).append("/").append(feedId)
				.append(!includeLastSlash? "": "/");

		return sb.toString();
	}

	protected InputStream getRemoteData() {
		try {
			// Each call builds its own client with 15 second connect and read timeouts. The body
			// stream is returned whatever the HTTP status, and the caller closes it.
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(15, TimeUnit.SECONDS).build();

			String loadDataFromUrlStr = getUrl();
			Timber.d("@@ fetchremote [" + feedName + "] load data from url = " + loadDataFromUrlStr);
			Request loadDataRequest = new Request.Builder()
					.url(loadDataFromUrlStr).build();
			Response responseData = okHttpClient.newCall(loadDataRequest).execute();
			return responseData.body().byteStream();
		} catch (Exception e) {
			Timber.e(e, "@@ Can't load remote data " + getUrl());
		} catch (OutOfMemoryError e) {
			Timber.e(e, "@@ Data is too big to load in memory");
		}
		// Any exception or an OutOfMemoryError ends in null, which onHandleIntent treats as empty
		// data.
		return null;
	}

	protected InputStream getBundleData() {
		Timber.d("@@ bundle [" + feedName + "] load data");
		try {
			// Example: feedName "match-list" and feedVersion "2" look up the raw resource
			// "match_list_2_default". A missing resource makes openRawResource throw, and the
			// remote download is tried instead.
			String resourceName = feedName.replace("-", "_") + "_" + feedVersion + "_default";
			return getResources().openRawResource(getResources().getIdentifier(resourceName, "raw", getPackageName()));
		} catch (Exception e) {
			Timber.e(e, "Can't load bundle data " + feedName + "_" + feedVersion);
			return getRemoteData();
		}
	}

	private InputStream getData() {
		// The bundled copy is used only when all three hold: the feed is marked bundled, no
		// version row exists yet, and there is no network. In every other case the feed is
		// downloaded.
		if (isBundledFeed() && checkIsFeedDataEmpty() && !NetworkUtils.isConnectedToNetwork(getApplicationContext()))
			return getBundleData();
		else
			return getRemoteData();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Timber.d("@@ SyncService [" + feedName + "] started");

		this.intent = intent;

		// SystemClock.currentThreadTimeMillis counts time spent running on this thread, so the
		// logged sync time excludes time spent waiting.
		long start = SystemClock.currentThreadTimeMillis();

		// A veto returns before any hook runs, including postExecuteSync.
		if (!preExecuteSync()) return;
		BaseResponse resp = null;
		InputStream inputStream = null;
		try {
			inputStream = getData();
			if (inputStream != null) {
				long version = 0;
				resp = LoganSquare.parse(inputStream, typeClass);
				try {
					// If getVersion throws, version stays 0. The sync still runs, and 0 is what
					// gets stored when it succeeds.
					version = resp.getVersion();
					if (!isNewFeedVersion(version)) {
						Timber.d("@@ no new version for [" + feedName + "]");
						postExecuteSync();
						// This early return still passes through the finally block, so the stream
						// is closed. postExecuteSync has already been called here and is not
						// called again.
						return;
					}
				} catch (Exception e) {
					// a failed version check falls through to a full sync
				}
				if (executeSync(resp))
					updateFeedVersion(version);
			} else {
				// With no data, postExecuteSync runs before onEmptyDataLoaded, and neither
				// failedExecuteSync nor the final postExecuteSync is reached.
				postExecuteSync();
				onEmptyDataLoaded();
				return;
			}
		} catch (Exception e) {
			Timber.e(e, "@@ Can't sync [" + feedName + "] data");
			failedExecuteSync();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
			}
		}

		Timber.d("@@ sync time [" + feedName + "] = " + (SystemClock.currentThreadTimeMillis() - start));
		// This also runs after failedExecuteSync, so subclasses get postExecuteSync on both
		// success and failure. IntentService stops the service once its last queued intent is
		// handled.
		postExecuteSync();
	}

	protected Intent getIntent() {
		return intent;
	}

	public boolean isBundledFeed() {
		return false;
	}

	protected void updateFeedVersion(long feedVersion) {
		Timber.d("@@ feed [" + feedName + "] version updated [" + feedVersion + "]");
		ContentValues versionValues = new ContentValues();
		versionValues.put("feedKey", getFeedVersionKey());
		versionValues.put("version", feedVersion);
		// Writes a row keyed by getFeedVersionKey, which isNewFeedVersion and checkIsFeedDataEmpty
		// read back.
		ProviderAction.insert(FeedVersion.Db.CONTENT_URI).values(versionValues).perform(getContentResolver());
	}

	protected String getFeedVersionKey() {
		return getFeedVersionKey(feedName, feedVersion, feedId);
	}

	protected String getFeedVersionKey(String feedName, String feedVersion, String feedId) {
		StringBuffer sb = new StringBuffer();
		// Example: "news", "3" and "default" produce the key "news:3:default".
		sb.append(feedName).append(":").append(feedVersion).append(":").append(feedId);
		return sb.toString();
	}

	protected void setIgnoreFeedVersion() {
		ignoreFeedVersion = true;
	}

	protected boolean isNewFeedVersion(long version) throws Exception {
		// When the flag is set, the stored version is not consulted and every downloaded response
		// is synced.
		if (ignoreFeedVersion)
			return true;
		else
			return isNewFeedVersion(version, getFeedVersionKey());
	}

	protected boolean isNewFeedVersion(long version, String feedVersionKey) throws Exception {
		FluentCursor feedsVersion = ProviderAction.query(FeedVersion.Db.CONTENT_URI)
				.where("feedKey=?", feedVersionKey)
				.perform(getContentResolver());
		// No stored row means the feed has never synced, so any version counts as new.
		if (!feedsVersion.moveToFirst()) {
			Timber.d("@@ feedsVersion for [" + feedVersionKey + "] is empty");
			feedsVersion.close();
			return true;
		}
		long oldFeedVersion = feedsVersion.getLong(feedsVersion.getColumnIndex("version"));
		feedsVersion.close();
		Timber.d("@@ [" + feedVersionKey + "] old version = " + oldFeedVersion + " new version = " + version);
		// The comparison is strict. A stored version of 5 and a downloaded version of 5 return
		// false, so the sync is skipped.
		return version > oldFeedVersion;
	}

	protected boolean checkIsFeedDataEmpty() {
		FluentCursor feedVersionCursor = ProviderAction.query(FeedVersion.Db.CONTENT_URI)
				.where("feedKey=?", getFeedVersionKey())
				.perform(getContentResolver());

		// Feed data counts as empty when no version row exists for this key, not when the data
		// tables are empty.
		return feedVersionCursor.toRowCount() == 0;
	}

	protected int insertValues(Uri uri, List data) throws Exception {
		// Null or empty input returns 0 without touching the provider.
		if (Utils.isEmpty(data)) {
			Timber.d("@@ data is null");
			return 0;
		}

		List<ContentValues> valuesList = new ArrayList<>();
		for (Object obj : data) {
			// Each element must be a DbObject, otherwise a ClassCastException propagates to the
			// caller. The result is the row count reported by bulkInsert.
			DbObject dbObject = (DbObject) obj;
			valuesList.add(dbObject.getContentValues());
		}
		return getContentResolver().bulkInsert(uri, valuesList.toArray(new ContentValues[valuesList.size()]));
	}
}
