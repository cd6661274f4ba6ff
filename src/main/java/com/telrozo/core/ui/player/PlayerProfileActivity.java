/*
 * Shows one player's profile: a header with team colours, photo and name, and a tabbed pager of
 * profile data. The data comes from two local loaders, a general profile (id 6) and, when a match
 * id is given, a per-match live profile (id 7). Those loaders are refreshed whenever the sync
 * services post EventBus finish or error events. A history mode shrinks the header and lists past
 * matches; picking one rewrites the intent extras, and once the slide-out ends doDataSetup
 * re-reads them to show that match. Scrolling the app bar moves the photo and name toward their
 * toolbar copies.
 */
package com.telrozo.core.ui.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.PlayerProfile;
import com.telrozo.core.data.PlayerProfileLive;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.types.PlayerProfileDataOld;
import com.telrozo.core.event.PlayerLoaded;
import com.telrozo.core.event.PlayerProfileLiveSyncErrorEvent;
import com.telrozo.core.event.PlayerProfileLiveSyncFinishedEvent;
import com.telrozo.core.event.PlayerProfileSyncErrorEvent;
import com.telrozo.core.event.PlayerProfileSyncFinishedEvent;
import com.telrozo.core.image.PlayerImageManager;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.service.PlayerProfileLiveSyncService;
import com.telrozo.core.service.PlayerProfileSyncService;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.ui.RecyclerItemClickListener;
import com.telrozo.core.ui.ads.BannerViewFactory;
import com.telrozo.core.ui.ads.BaseBannerView;
import com.telrozo.core.util.EdgeToEdgeUtils;
import com.telrozo.core.util.UIUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * The activity hands its loaded data to its fragments through PlayerProfileContainer and
 * TeamColorContainer, and handles taps on history rows and on the revert panel itself.
 */
public class PlayerProfileActivity extends BaseActivity implements PlayerProfileContainer<Player>, TeamColorContainer, RecyclerItemClickListener.OnItemClickListener, View.OnClickListener {

	@BindView(R.id.toolbar)
	Toolbar toolbar;
	@BindView(R.id.tabs)
	TabLayout tabs;
	@BindView(R.id.pager)
	ViewPager pager;
	@BindView(R.id.app_strip)
	ViewGroup appStrip;
	private BaseBannerView appStripView;

	@BindView(R.id.appbar)
	AppBarLayout appbar;
	@BindView(R.id.header_background)
	View headerBackground;
	@BindView(R.id.header_gradient)
	ImageView headerGradient;
	@BindView(R.id.header_player_profile_panel)
	View headerPanel;

	private PlayerProfile playerProfile;
	private PlayerProfileLive playerProfileLive;
	private Player player;
	private String matchId;
	private boolean isLive;
	private PlayerFragmentAdapter adapter;

	/**
	 * Scroll distance in pixels over which the header morph runs from start to end;
	 * transformHeader divides by it, so it must be non-zero.
	 */
	private int headerTranslationY;
	/**
	 * Reused on every scroll frame so interpolate allocates no rectangles.
	 */
	private RectF sourceRect = new RectF();
	private RectF targetRect = new RectF();

	@BindView(R.id.img_player_container)
	View imgPlayerContainer;
	@BindView(R.id.img_player_title)
	ImageView imgPlayerTitle;
	@BindView(R.id.img_player)
	ImageView imgPlayer;

	@BindView(R.id.txt_player_name)
	TextView txtPlayerName;
	@BindView(R.id.txt_player_name_title)
	TextView txtPlayerNameTitle;

	@BindView(R.id.txt_team_name)
	TextView txtTeamName;
	@BindView(R.id.img_team)
	ImageView imgTeam;

	@BindView(R.id.player_number_container)
	View playerNumberContainer;
	@BindView(R.id.img_player_number)
	ImageView imgPlayerNumber;
	@BindView(R.id.txt_player_number)
	TextView txtPlayerNumber;

	@BindView(R.id.time_machine)
	View timeMachineView;
	@BindView(R.id.recycler_view_history)
	RecyclerView recyclerViewHistory;
	@BindView(R.id.txt_vs_match)
	TextView txtVsMatch;
	@BindView(R.id.loading)
	View progressView;
	@BindView(R.id.revert_panel)
	View revertPanel;

	/**
	 * Tracks whether this instance is subscribed, so onResume registers again after onPause has
	 * unregistered.
	 */
	private boolean isBusRegistered = false;
	/**
	 * Set by either sync error event; it lets the pager be built from whichever data did arrive
	 * instead of waiting for both.
	 */
	private boolean isProfileLoadError = false;
	/**
	 * True while a past match is shown; read from the intent in doDataSetup and rewritten by
	 * startHistoryMode and startProfileMode.
	 */
	private boolean isHistoryMode = false;

	/**
	 * Built once, on the first history opening, and then shared by animatorSet on every later
	 * opening.
	 */
	ArrayList<Animator> animators = new ArrayList<>(2);
	ObjectAnimator panelShrinkAnim;
	ObjectAnimator backgroundShrinkAnim;
	ObjectAnimator historySlideInAnim;

	/**
	 * The shrink targets are 0.6 for the header panel and 0.8 for the background, so the
	 * background stays larger than the panel.
	 */
	PropertyValuesHolder scalex06;
	PropertyValuesHolder scaley06;
	PropertyValuesHolder scalex08;
	PropertyValuesHolder scaley08;

	AccelerateDecelerateInterpolator decInterpolator = new AccelerateDecelerateInterpolator();
	AnimatorSet animatorSet;

	PropertyValuesHolder scalex1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
	PropertyValuesHolder scaley1 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);

	ArrayList<Animator> outAnimators = new ArrayList<>(2);
	ObjectAnimator panelRestoreAnim;
	ObjectAnimator backgroundRestoreAnim;
	ObjectAnimator historySlideOutAnim;

	boolean blockViewpagerVisibility = false;
	AnimatorSet outAnimatorSet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		// ButterKnife.bind must follow setContentView, because the bound views only exist once the
		// layout is inflated.
		super.setContentView(R.layout.activity_player_profile);
		ButterKnife.bind(this);
		// Subscribing happens before doDataSetup starts the sync services, so a finish event
		// posted by a fast sync is not lost.
		EventBus.getDefault().register(this);
		isBusRegistered = true;

		doDataSetup(savedInstanceState);

		setupToolbar();
		setupViews();

		// On a restore the profile loader is re-attached at once. On a fresh start it is first
		// created when onPlayerProfileSyncFinishedEvent calls getPlayerProfileCursorLoader.
		if (savedInstanceState != null) {
			getPlayerProfileCursorLoader();
		} else {
			AnalyticsBuilder.trackFBScreenViewEvent("Player Profile");
		}

		// The live loader is attached only when the intent carries a match id; its query filters
		// on both player and match.
		if (matchId != null) {
			getSupportLoaderManager().initLoader(7, null, new PlayerProfileLiveCursorLoaderCallback());
		}

		setupAppStripView();
	}

	/**
	 * When the factory returns no banner the strip is hidden, so it takes no layout space.
	 */
	private void setupAppStripView() {
		appStripView = BannerViewFactory.create(this, getString(R.string.player_strip));

		if(appStripView == null) {
			appStrip.setVisibility(View.GONE);
			return;
		}

		appStrip.setVisibility(View.VISIBLE);
		appStrip.addView(appStripView.getView());

		appStripView.loadAd();
	}

	private void doDataSetup(Bundle savedInstanceState) {
		// Reads all mode and identity state from the activity intent. On re-entry from the history
		// slide-out it is called with null, so the services start again for the new extras.
		headerTranslationY = getResources().getDimensionPixelSize(R.dimen.header_player_profile_scrollable_height);

		isHistoryMode = getIntent().getBooleanExtra("history_mode", false);
		// A missing "player" extra gives null rather than an exception. Note that getExtras()
		// itself must be non-null here.
		player = getIntent().getExtras().containsKey("player") ? getIntent().getExtras().getParcelable("player") : null;
		matchId = getIntent().getStringExtra("match_id");
		isLive = getIntent().getBooleanExtra("is_live", false);
		playerProfileLive = null;

		// finish() does not stop this method. The sync starters below return early on a null
		// player.
		if(player == null) {
			Timber.e(new Exception("Player is can't be null"), "Exception in match " + matchId);
			finish();
		}
		// Services start only on a fresh start; after a restore the loaders reconnect to data
		// synced before. In history mode the general profile sync is skipped and only the chosen
		// match's live data is fetched.
		if ( savedInstanceState == null) {
			if(!isHistoryMode) {
				startPlayerProfileSyncService();
			}
			if (matchId != null) {
				startPlayerProfileLiveSyncService();
			}
		}

		Timber.d("@999@ player " + player + " matchId " + matchId + " savedInstanceState " +savedInstanceState );
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers only if onPause unregistered it, so a resume right after onCreate does not
		// subscribe twice.
		if (!isBusRegistered) {
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
		isBusRegistered = false;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The history menu item exists only when the has_player_history resource is true, so
		// startHistoryPanel is reachable only then.
		if(getResources().getBoolean(R.bool.has_player_history)) {
			getMenuInflater().inflate(R.menu.player_profile, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		if (itemId == R.id.action_history) {
			startHistoryPanel();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

		setTitle(" ");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On API 30 and later the collapsing toolbar gets window-inset handling for edge-to-edge
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			EdgeToEdgeUtils.setupCollapsingToolbarInsets(findViewById(android.R.id.content), toolbar);
		}

		// verticalOffset runs from 0 when fully expanded to negative values while collapsing, so
		// it is negated to give a positive scroll distance.
		appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				transformHeader(-verticalOffset);
			}
		});
	}

	private void startHistoryPanel() {
		// Analytics are recorded on every tap. The panel itself opens only once a profile with a
		// history list has loaded.
		SMApplicationCore.getInstance().trackEvent("Player Profile Time Machine");
		SMApplicationCore.getInstance().trackFBScreen(this, "Player Profile Time Machine");
		AnalyticsBuilder.trackFBScreenViewEvent("PlayerProfile TimeMachine");

		if (playerProfile != null && playerProfile.getPlayerProfileData().getHistoryMatchLists() != null) {
			// The app bar is expanded without animation, so the shrink starts from the full-size
			// header with no scroll morph applied.
			appbar.setExpanded(true, false);
			animatePlayerHistoryHeaderIn();
			setupHistoryList();
		}
	}

	private void animatePlayerHistoryHeaderIn() {

		// Pager, tabs and toolbar are hidden so the time-machine view replaces the profile
		// content.
		tabs.setVisibility(View.GONE);
		toolbar.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		timeMachineView.setVisibility(View.VISIBLE);

		// Hardware layers are used only while the animations run; each animator's end listener
		// returns its view to LAYER_TYPE_NONE.
		this.headerPanel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		this.headerBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		timeMachineView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		// Each animator is created on first use and reused afterwards, so the list fed to
		// animatorSet holds each animator once.
		if ( panelShrinkAnim == null  ) {

			scalex06 = PropertyValuesHolder.ofFloat(View.SCALE_X, .6f);
			scaley06 = PropertyValuesHolder.ofFloat(View.SCALE_Y, .6f);

			panelShrinkAnim = ObjectAnimator.ofPropertyValuesHolder(headerPanel, scalex06, scaley06);
			panelShrinkAnim.setInterpolator(decInterpolator);
			panelShrinkAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PlayerProfileActivity.this.headerPanel.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			animators.add(panelShrinkAnim);
		}

		if ( backgroundShrinkAnim == null ) {

			scalex08 = PropertyValuesHolder.ofFloat(View.SCALE_X, .8f);
			scaley08 = PropertyValuesHolder.ofFloat(View.SCALE_Y, .8f);

			backgroundShrinkAnim = ObjectAnimator.ofPropertyValuesHolder(headerBackground, scalex08, scaley08);
			backgroundShrinkAnim.setInterpolator(decInterpolator);
			backgroundShrinkAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PlayerProfileActivity.this.headerBackground.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});

			animators.add(backgroundShrinkAnim);
		}

		if ( historySlideInAnim == null ) {
			// Slides the list up 48 dp into place; for example, on a density of 3 it starts 144 px
			// below and ends at 0.
			int translate = UIUtils.getPixelsForDip(this, 48);
			historySlideInAnim = ObjectAnimator.ofFloat(timeMachineView, "TranslationY",  translate, 0);
			historySlideInAnim.setDuration(200);
			historySlideInAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PlayerProfileActivity.this.timeMachineView.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
		}

		// historySlideInAnim runs on its own, outside animatorSet, with the same 200 ms duration.
		historySlideInAnim.start();

		if(animatorSet == null) {
			animatorSet = new AnimatorSet();
			animatorSet.playTogether(animators);
			animatorSet.setDuration(200);
		}

		animatorSet.start();

	}

	private void animatePlayerHistoryHeaderOut() {

		// Stops setupViewPager from showing the pager and tabs while the header animates back. It
		// is cleared when historySlideOutAnim ends.
		blockViewpagerVisibility = true;

		// The toolbar is shown at once. Pager and tabs stay hidden until the slide-out end
		// listener reloads data and setupViewPager runs.
		this.headerPanel.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		this.headerBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		timeMachineView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		toolbar.setVisibility(View.VISIBLE);


		// The restore animators reuse scalex1 and scaley1 and animate back to 1, whichever scale
		// the shrink left.
		if ( panelRestoreAnim == null ) {

			panelRestoreAnim = ObjectAnimator.ofPropertyValuesHolder(headerPanel, scalex1, scaley1);
			panelRestoreAnim.setInterpolator(decInterpolator);
			panelRestoreAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PlayerProfileActivity.this.headerPanel.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			outAnimators.add(panelRestoreAnim);
		}

		if ( backgroundRestoreAnim == null ) {

			// Holders of its own: a holder shared with panelRestoreAnim would take its start scale.
			backgroundRestoreAnim = ObjectAnimator.ofPropertyValuesHolder(headerBackground, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f));
			backgroundRestoreAnim.setInterpolator(decInterpolator);
			backgroundRestoreAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PlayerProfileActivity.this.headerBackground.setLayerType(View.LAYER_TYPE_NONE, null);
				}
			});
			outAnimators.add(backgroundRestoreAnim);
		}

		if ( historySlideOutAnim == null ) {
			int translate = UIUtils.getPixelsForDip(this, 48);
			// The end listener is the hand-off point. It clears the visibility block, shows the
			// progress view, hides the list, re-reads the intent through doDataSetup(null) and
			// updates the match title.
			historySlideOutAnim = ObjectAnimator.ofFloat(timeMachineView, "TranslationY", 0 , translate);
			historySlideOutAnim.setDuration(200);
			historySlideOutAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					PlayerProfileActivity.this.timeMachineView.setLayerType(View.LAYER_TYPE_NONE, null);
					blockViewpagerVisibility = false;
					progressView.setVisibility(View.VISIBLE);
					timeMachineView.setVisibility(View.GONE);
					doDataSetup(null);
					setupMatchTitle();
				}
			});
		}

		historySlideOutAnim.start();

		if(outAnimatorSet == null) {
			outAnimatorSet = new AnimatorSet();
			outAnimatorSet.playTogether(outAnimators);
			outAnimatorSet.setDuration(200);
		}

		outAnimatorSet.start();

	}



	private void setupHistoryList() {

		// A new adapter is set on each opening, so the list reflects the profile loaded at that
		// time.
		recyclerViewHistory.setLayoutManager(new LinearLayoutManager(this));
		// The touch listener is added at the first opening only, so that a tap switches once.
		if (recyclerViewHistory.getAdapter() == null) {
			recyclerViewHistory.addOnItemTouchListener(new RecyclerItemClickListener(recyclerViewHistory, this));
		}
		recyclerViewHistory.setAdapter(new PlayerHistoryRecyclerViewAdapter(playerProfile.getPlayerProfileData().getHistoryMatchLists()));
		// The revert panel is offered only while a past match is shown, so the user can go back to
		// the normal profile.
		if(isHistoryMode) {
			revertPanel.setVisibility(View.VISIBLE);
			revertPanel.setOnClickListener(this);
		} else {
			revertPanel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.revert_panel) {
			startProfileMode();
		}
	}

	@Override
	public void onItemClick(RecyclerView parent, View view, int position) {

		// The cast assumes only the history list uses this listener, which setupHistoryList
		// ensures.
		PlayerHistoryRecyclerViewAdapter recyclerViewAdapter = (PlayerHistoryRecyclerViewAdapter) parent.getAdapter();
		Object historyMatchItem = recyclerViewAdapter.getItem(position);

		// String items are not matches and ignore taps. Every other item is taken to be a
		// HistoryMatch.
		if(historyMatchItem instanceof String) {
			return;
		}

		startHistoryMode((PlayerProfileDataOld.HistoryMatch) historyMatchItem);
	}

	private void startHistoryMode(PlayerProfileDataOld.HistoryMatch historyMatch) {

		// Extras go into the activity intent because doDataSetup reads its state only from there
		// once the slide-out ends. Leaving profile mode keeps its match id for startProfileMode.
		if (!isHistoryMode) {
			getIntent().putExtra("live_match_id", matchId);
		}
		getIntent().putExtra("player", player);
		getIntent().putExtra("history_mode", true);
		getIntent().putExtra("vs_match_string", historyMatch.getVsMatchString());
		// The match id is stored as a String because the live loader and live sync service take it
		// in that form.
		getIntent().putExtra("match_id", String.valueOf(historyMatch.getMatchId()));

		animatePlayerHistoryHeaderOut();
	}

	private void startProfileMode() {

		// The player is written back so doDataSetup finds it again after the slide-out.
		getIntent().putExtra("player", player);
		getIntent().putExtra("history_mode", false);

		// Outside live mode the match id is cleared, so no live sync starts and the profile alone
		// drives updateViews. In live mode the live match's id comes back.
		if(!isLive) {
			getIntent().putExtra("match_id", (String) null);
		} else {
			getIntent().putExtra("match_id", getIntent().getStringExtra("live_match_id"));
		}

		animatePlayerHistoryHeaderOut();
	}


	@Override
	public PlayerProfile getPlayerProfile() {
		return playerProfile;
	}

	@Override
	public PlayerProfileLive getPlayerProfileLive() {
		return playerProfileLive;
	}

	@Override
	public Player getPlayer() {
		return player;
	}

	@Override
	public String getTeamId() {
		return player.getTeamId();
	}

	@Override
	public String getJumperTextColor() {
		// The jumper text colour is taken from the launching intent, not from the Team record used
		// in setupViews.
		Intent intent = getIntent();
		return intent.getStringExtra("team_jumper_text_color");
	}

	private void startPlayerProfileSyncService() {

		if(player == null) {
			return;
		}
		// The intent is reused; putExtra overwrites player_id each time, so repeated calls start
		// the service with the current player.
		if ( profileSyncIntent == null ) {
			profileSyncIntent = new Intent(getApplicationContext(), PlayerProfileSyncService.class);
		}

		profileSyncIntent.putExtra("player_id", player.getId());
		startService(profileSyncIntent);
	}

	Intent profileSyncIntent, liveSyncIntent;
	private void startPlayerProfileLiveSyncService() {

		if(player == null) {
			return;
		}

		// Like the profile intent, this one is reused; match_id is refreshed from the field, so a
		// history switch sends the newly chosen match.
		if ( liveSyncIntent == null ) {
			liveSyncIntent = new Intent(getApplicationContext(), PlayerProfileLiveSyncService.class);
		}
		liveSyncIntent.putExtra("player_id", player.getId());
		liveSyncIntent.putExtra("match_id", matchId);
		startService(liveSyncIntent);
	}

	private void updatePlayerProfile(PlayerProfile playerProfile) {
		this.playerProfile = playerProfile;

		// The pager is built from the general profile only in profile mode, and only when no live
		// data is expected, live data has arrived, or a sync failed. For example, with a match id
		// and live data still pending, it waits.
		if (!isHistoryMode && (matchId == null || playerProfileLive != null || isProfileLoadError)) {
			updateViews();
		}

	}

	private void updatePlayerProfileLive(PlayerProfileLive playerProfileLive) {

		this.playerProfileLive = playerProfileLive;

		// In profile mode, live data waits for the general profile unless a sync error happened.
		// In history mode it is enough by itself, because the pager gets no general profile then.
		if(playerProfile == null && !isHistoryMode && !isProfileLoadError) {
			return;
		}

		updateViews();
	}

	private void updateViews() {

		setupViewPager();

		// PlayerLoaded is posted right away, though the pager adapter is attached 200 ms later by
		// setupViewPager.
		EventBus.getDefault().post(new PlayerLoaded());
	}

	private void setupViews() {

		// Any exception here is logged and the remaining steps are skipped. Examples are
		// Color.parseColor on a malformed colour or Integer.parseInt on a non-numeric team id.
		try {

			// The progress view stays up until setupViewPager hides it.
			progressView.setVisibility(View.VISIBLE);

			Team team = SMApplicationCore.getInstance().getTeamById(player.getTeamId());

			txtTeamName.setText(team.getTwoLineNameInOneLine());

			//player number from team jumper type
			if ( getResources().getBoolean(R.bool.player_number_enabled) ) {
				playerNumberContainer.setVisibility(View.VISIBLE);

				imgPlayerNumber.setColorFilter(Color.parseColor(team.getTeamIconColor()));
				txtPlayerNumber.setTextColor(Color.parseColor(team.getJumperTextColor()));
				txtPlayerNumber.setText(player.getNumber(this));
			}

			// Newer devices get a patterned header bitmap 246 dp tall. Others fall back to plain
			// base-colour backgrounds.
			if (UIUtils.isNewDevice(this)) {
				int headerHeight = UIUtils.getPixelsForDip(this, 246);
				Bitmap headerBitmap = UIUtils.createHeaderPatternBitmap(getResources(), new ColorDrawable(getTeamBaseColor(team.getTeamBaseColor())), headerHeight);
				headerGradient.setImageBitmap(headerBitmap);


			} else {
				headerPanel.setBackgroundColor(getTeamBaseColor(team.getTeamBaseColor()));
				headerGradient.setBackgroundColor(getTeamBaseColor(team.getTeamBaseColor()));
			}

			txtPlayerName.setText(player.getFullName());

			TeamImageManager2.getInstance().loadSmall(imgTeam, Integer.parseInt(player.getTeamId()));
			PlayerImageManager.getInstance().loadThumbnailLarge(imgPlayer, player);

			setupMatchTitle();

		} catch (Exception e) {
			Timber.e(e, "Problem loading player data");
		}
	}

	private void setupMatchTitle() {
		// The "vs" title is shown only in history mode, from the extra set by startHistoryMode.
		if(isHistoryMode) {
			txtVsMatch.setVisibility(View.VISIBLE);
			txtVsMatch.setText(getIntent().getStringExtra("vs_match_string"));
		} else {
			txtVsMatch.setVisibility(View.GONE);
		}
	}

	protected void setupViewPager() {
		try{
			// While the header is animating out, visibility is left alone so the pager does not
			// appear mid-animation.
			if ( !blockViewpagerVisibility) {
				pager.setVisibility(View.VISIBLE);
				tabs.setVisibility(View.VISIBLE);
				progressView.setVisibility(View.GONE);
			}

			// In history mode the general profile is withheld, so the tabs come from the chosen
			// match's live data only.
			adapter = new PlayerFragmentAdapter(getFragmentManager(), !isHistoryMode ? playerProfile : null, playerProfileLive);

			// set the adapter after a short delay
			new android.os.Handler().postDelayed(
					() -> pager.setAdapter(adapter), 200);
			// Up to three tabs are fixed-width; for example, four pages switch the tabs to
			// scrollable.
			tabs.setTabMode(adapter.getCount() <= 3 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
			tabs.setupWithViewPager(pager);
			pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
		} catch (Exception e) {
			Timber.e(e);
		}

	}

	private void transformHeader(int scrolledY) {
		// Values past the morph distance are capped. For example, with headerTranslationY 200 and
		// a scroll of 300, value is 200 and f is 1.
		float value = Math.min(scrolledY, headerTranslationY);

		float dsy = value / headerTranslationY;
		float f = UIUtils.clamp(dsy, 0.0f, 1.0f);

		// The photo follows a decelerating curve and the name a linear one, so the photo reaches
		// its toolbar spot sooner.
		float interpolation = new DecelerateInterpolator(0.6f).getInterpolation(f);
		interpolate(imgPlayerContainer, imgPlayerTitle, value, interpolation, true);

		interpolation = new LinearInterpolator().getInterpolation(f);
		interpolate(txtPlayerName, txtPlayerNameTitle, value, interpolation, false);

		//fade out team
		float alpha = f > 0.5f ? 0.0f : 1.0f-(f*2.0f);
		txtTeamName.setAlpha(alpha);
		imgTeam.setAlpha(alpha);
	}

	/**
	 * Translates source so its centre moves fraction f of the way toward target's centre. The
	 * scroll distance is added to y to offset the app bar's own upward movement. For example,
	 * centres at x 100 and 40 with f 0.5 give a translationX of -30.
	 */
	private void interpolate(View source, View target, float scrollY, float f, boolean jumpPlayerIcon) {
		getOnScreenRect(sourceRect, source);
		getOnScreenRect(targetRect, target);

		float x = 0.5f * f * (((targetRect.left + targetRect.right) - (sourceRect.left + sourceRect.right)));
		float y = 0.5f * f * (((targetRect.top + targetRect.bottom) - (sourceRect.top + sourceRect.bottom))) + scrollY;

		source.setTranslationX(x);
		source.setTranslationY(y);

		if ( jumpPlayerIcon ) {
			// Scale goes linearly from 1 toward the size ratio. For example, widths 120 and 40 at
			// f 0.5 give 1 + 0.5 × (1/3 − 1), about 0.67.
			float scaleX = 1.0f + f * ((targetRect.width() / sourceRect.width()) - 1.0f);
			float scaleY = 1.0f + f * ((targetRect.height() / sourceRect.height()) - 1.0f);
			source.setScaleX(scaleX);
			source.setScaleY(scaleY);
		}

	}

	private RectF getOnScreenRect(RectF rect, View view) {
		// Uses layout bounds relative to the parent. These ignore translation and scale, so
		// repeated calls give stable positions however far the view has already moved.
		rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		return rect;
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayerProfileSyncFinishedEvent(final PlayerProfileSyncFinishedEvent event) {
		//ignore the event param and just force the reload
		getPlayerProfileCursorLoader().forceLoad();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayerProfileLiveSyncFinishedEvent(final PlayerProfileLiveSyncFinishedEvent event) {
		// Restarting rebuilds the query, so it picks up a matchId changed by a history switch;
		// initLoader would keep the old loader.
		getSupportLoaderManager().restartLoader(7, null, new PlayerProfileLiveCursorLoaderCallback());
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayerProfileLiveSyncErrorEvent(final PlayerProfileLiveSyncErrorEvent event) {
		isProfileLoadError = true;


		// With a match but no general profile yet, it waits. The error flag lets
		// updatePlayerProfile build the views when the profile arrives.
		if (matchId != null && playerProfile == null) {
			return;
		}

		updateViews();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPlayerProfileSyncErrorEvent(final PlayerProfileSyncErrorEvent event) {
		isProfileLoadError = true;
		// Without live data yet, the flag alone lets updatePlayerProfileLive build the views once
		// live data arrives.
		if (matchId != null && playerProfileLive != null) {
			updateViews();
		}
	}

	private String getPlayerId() {
		// An empty id keeps the loader query valid when no player was passed; it simply matches no
		// row.
		return player != null ? player.getId() : "";
	}

	private Loader getPlayerProfileCursorLoader() {
		// initLoader returns the existing loader with id 6 when there is one, so repeated calls
		// attach only one.
		return getSupportLoaderManager().initLoader(6, null, new PlayerProfileCursorLoaderCallback());
	}

	class PlayerProfileCursorLoaderCallback implements LoaderManager.LoaderCallbacks<PlayerProfile> {
		@Override
		public Loader<PlayerProfile> onCreateLoader(int id, Bundle args) {
			return
					CursorLoaderBuilder.forUri(PlayerProfile.Db.CONTENT_URI)
							.where("playerId=?", new String[] {getPlayerId()})
							.transform(PlayerProfile.WRAP_CURSOR)
							.build(PlayerProfileActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<PlayerProfile> loader, PlayerProfile data) {
			// A row with no profile JSON counts as not loaded yet, and the progress view stays
			// visible.
			if (data.getProfileJson() != null) {
				updatePlayerProfile(data);
			} else {
				Timber.d("@@ no player profile");

			}
		}

		@Override
		public void onLoaderReset(Loader<PlayerProfile> loader) {
			// Clears the cached profile so later gating in updatePlayerProfileLive treats it as
			// not loaded.
			playerProfile = null;
		}
	}

	class PlayerProfileLiveCursorLoaderCallback implements LoaderManager.LoaderCallbacks<PlayerProfileLive> {
		@Override
		public Loader<PlayerProfileLive> onCreateLoader(int id, Bundle args) {
			return
					CursorLoaderBuilder.forUri(PlayerProfileLive.Db.CONTENT_URI)
							.where("playerId=? AND matchId=?", new String[] {getPlayerId(), matchId})
							.transform(PlayerProfileLive.WRAP_CURSOR)
							.build(PlayerProfileActivity.this);
		}

		@Override
		public void onLoadFinished(Loader<PlayerProfileLive> loader, PlayerProfileLive data) {
			// As with the general profile, empty live JSON is skipped until a later sync restarts
			// the loader.
			if (data.getProfileJson() != null) {
				updatePlayerProfileLive(data);
			} else {
				Timber.d("@@ no player profile live");
			}
		}

		@Override
		public void onLoaderReset(Loader<PlayerProfileLive> loader) {}
	}
}
