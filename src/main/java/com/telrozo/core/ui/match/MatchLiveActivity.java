/*
 * Live match screen that keeps the match current by running MatchLiveSyncExecutor on a timer, on
 * refresh taps and after quick-score syncs. A CursorLoader watches the match's database row;
 * whenever the row holds live data, updateMatch rebuilds the pager and posts MatchLiveLoadedEvent
 * so fragments redraw. Sync start and finish events toggle a spinner on the refresh menu item.
 * When opened with "from_history", the timer, websockets and refresh button are left unused, and
 * one sync runs at creation instead.
 */
package com.telrozo.core.ui.match;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Match;
import com.telrozo.core.event.MatchLiveLoadedEvent;
import com.telrozo.core.event.MatchLiveSyncEmptyDataEvent;
import com.telrozo.core.event.MatchLiveSyncFinishedEvent;
import com.telrozo.core.event.MatchLiveSyncStartedEvent;
import com.telrozo.core.event.QuickScoresSyncFinishedEvent;
import com.telrozo.core.service.MatchLiveSyncExecutor;
import com.telrozo.core.ui.SplashActivity;
import com.telrozo.core.util.SettingsManager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MatchLiveActivity extends BaseMatchActivity {

   private MenuItem refreshMenuItem;
   private int refreshPeriod;
   private Timer timer;
   private MatchLiveSyncExecutor syncExecutor;
   /**
    * Holds the last spinner state so onCreateOptionsMenu can restore it when the menu is built
    * after a sync event.
    */
   private boolean isProgress = false;

   private boolean isFromNotification;
   private boolean isFromHistory;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      isFromNotification = getIntent().getBooleanExtra("from_notification", false);
      isFromHistory = getIntent().getBooleanExtra("from_history", false);

      // The setting is treated as seconds and converted to the milliseconds Timer uses, e.g. 30
      // becomes 30000.
      refreshPeriod = SettingsManager.getLiveRefreshPeriod(getApplicationContext()) * 1000;
      syncExecutor = new MatchLiveSyncExecutor(this);

      getSupportLoaderManager().initLoader(5, null, new MatchCursorLoaderCallback2());


      // Only on first creation; after recreation onResume starts the timer with a full-period
      // delay instead.
      if (savedInstanceState == null) {
         if (!isFromHistory) {
            // A zero delay makes the first sync run immediately.
            setupUpdateTask(0);
         }else{
            syncExecutor.sync(getMatch().getId(), getMatch(), true);
         }
      }
   }

   @Override
   public void onResume() {
      super.onResume();

      if (!isFromHistory) {
         // A null timer means onCreate did not start one or onPause cancelled it; checking
         // prevents two timers running at once.
         if (timer == null) {
            setupUpdateTask(refreshPeriod);
         }
         showProgress(syncExecutor.isRunning());

         SMApplicationCore.getInstance().startWebSocketsIfNeeded(2);
      }
   }


   @Override
   public void onPause() {
      super.onPause();
      if (!isFromHistory) {
         // A cancelled Timer cannot be reused, so it is dropped and onResume builds a new one.
         if (timer != null) {
            timer.cancel();
            timer = null;
         }
         SMApplicationCore.getInstance().stopWebSocketsIfNeeded(2);
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onQuickScoresSyncFinishedEvent(final QuickScoresSyncFinishedEvent event){
      // Skipped while a sync is already running so requests do not overlap.
      if (!isFromHistory && !syncExecutor.isRunning()) {
         syncExecutor.sync(getMatch().getId());
      }
   }


   @Override
   public void onBackPressed() {
      super.onBackPressed();

      // After arriving from a notification, leaving also launches the splash screen.
      if (isFromNotification) {
         startActivity(new Intent(this, SplashActivity.class));
      }
   }


   /**
    * Timer runs the task on its own background thread, first after delay and then every
    * refreshPeriod ms.
    */
   private void setupUpdateTask(int delay) {
      TimerTask doAsynchronousTask = new TimerTask() {
         @Override
         public void run() {
            Timber.d("@22@ run [livematch] timer initTabs");
            syncExecutor.sync(getMatch().getId());
         }
      };
      timer = new Timer();
      timer.schedule(doAsynchronousTask, delay, refreshPeriod);
   }

   @Override
   public PagerAdapter createViewPagerAdapter() {
      return new MatchLivePagerAdapter(getFragmentManager(), getResources());
   }


   @Override
   public String getOverviewAdsParam() {
      return getString(R.string.ads_live_match_scores);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu){
      getMenuInflater().inflate(R.menu.match_live_menu, menu);
      refreshMenuItem = menu.findItem(R.id.refresh_button);
      // Returning false keeps the menu from showing for history matches.
      if (isFromHistory) {
         refreshMenuItem.setVisible(false);
         return false;
      }else{
         showProgress(isProgress);
      }
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() != R.id.refresh_button) {
         return super.onOptionsItemSelected(item);
      }
      onClickRefresh(null);
      return true;
   }


   public void onClickRefresh(View v){

      syncExecutor.sync(getMatch().getId());
   }

   /**
    * The state is stored even before the menu exists, so it can be applied later.
    */
   private void showProgress(boolean show) {
      isProgress = show;
      if (refreshMenuItem != null) {
         if (show) {
            MenuItemCompat.setActionView(refreshMenuItem, R.layout.refresh_spinner);
         } else {
            MenuItemCompat.setActionView(refreshMenuItem, null);
         }
      }
   }

   @Override
   protected void setupHeader() {
      super.setupHeader();
      getPresenter().setupLiveMacthHeader();
   }

   @Override protected void setupMatchData() {
      super.setupMatchData();
      getPresenter().setupLiveMatchData();
   }

   @Override
   public void onDestroy() {
      if (syncExecutor != null) {
         syncExecutor.shutdown();
      }

      super.onDestroy();
   }


   @Override
   protected void updateMatch(Match m) {

      // Without live data the screen cannot render, so it reports this and closes.
      if (m.getLiveMatch() == null) {
         Toast.makeText(this, "Match data is missing", Toast.LENGTH_LONG).show();
         finish();
         return;
      }


      // The pager is rebuilt before the base update, and the event is posted last so fragments
      // read the updated match.
      setupViewPager();

      super.updateMatch(m);

      EventBus.getDefault().post(new MatchLiveLoadedEvent());
   }


   @Override
   protected void setupEmptyView() {
      super.setupEmptyView();
      if (isFinishing()) {
         return;
      }

      getPresenter().setupMatchLiveEmptyView();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMatchLiveSyncEmptyDataEvent(final MatchLiveSyncEmptyDataEvent event) {
      // An empty sync result is ignored when live data is already attached, keeping the current
      // screen.
      if (getMatch() != null && getMatch().isLiveDataAttached()) {
         return;
      }
      setupEmptyView();
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMatchLiveSyncFinishedEvent(final MatchLiveSyncFinishedEvent event) {
      showProgress(false);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMatchLiveSyncStartedEvent(final MatchLiveSyncStartedEvent event) {
      showProgress(true);
   }




   class MatchCursorLoaderCallback2 implements LoaderManager.LoaderCallbacks<Cursor> {

      @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
         return new CursorLoader(getApplicationContext(), Match.Db.CONTENT_URI, null, "id=" + getMatch().getId(), null, null);
      }

      @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
         if (cursor.moveToFirst()) {
            Match m = Match.parseCursorLive(cursor);
            // Rows without live data are ignored, leaving the current display unchanged.
            if (m.isLiveDataAttached()) {
               updateMatch(m);
            }
         }
      }

      @Override public void onLoaderReset(Loader<Cursor> loader) {
         // On reset the held match's live JSON is cleared.
         if (getMatch() != null) {
            getMatch().setLiveMatchJson(null);
         }
      }
   }

}
