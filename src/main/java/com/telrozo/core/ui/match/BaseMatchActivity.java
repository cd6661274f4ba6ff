/*
 * An abstract match screen that takes the match and both teams from the launching intent, keeps
 * the match and an empty-data flag across recreation, and hands all view work to a presenter
 * chosen by the tablet resource flag. Lifecycle calls are forwarded to that presenter, so onCreate
 * must create it before setupActionBarToolbar, setupHeader and setupTitle, each of which calls
 * into it. The activity registers with the default EventBus in onCreate and registers again in
 * onResume only after onPause has unregistered it. Subclasses supply the pager adapter, which
 * setupViewPager passes to the presenter unless it is null.
 */
package com.telrozo.core.ui.match;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.viewpager.widget.PagerAdapter;

import com.telrozo.core.R;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.types.LiveMatchOld;
import com.telrozo.core.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements MatchContainer and TeamContainer so hosted fragments can cast their activity and read
 * the match and teams from it.
 */
public abstract class BaseMatchActivity extends BaseActivity implements MatchContainer, TeamContainer {
	private PagerAdapter adapter;
	private MatchPresenter presenter;
	/**
	 * Set by setupEmptyView and saved as "no_data"; while true, onResume calls setupEmptyView
	 * again so subclass overrides rebuild the empty state after recreation.
	 */
	protected boolean isEmpty = false;
	/**
	 * Prevents a second EventBus registration: onCreate registers and sets it, and onPause clears
	 * it, so only a resume that follows a pause registers again.
	 */
	protected boolean busRegistered = false;
	private Match match;
	private Team teamAway;
	private Team teamHome;

	public abstract PagerAdapter createViewPagerAdapter();
	public abstract String getOverviewAdsParam();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EventBus.getDefault().register(this);
		busRegistered = true;

		teamHome = getIntent().getParcelableExtra("team_home");
		teamAway = getIntent().getParcelableExtra("team_away");

		// A first launch reads the match from the intent, while recreation prefers the saved copy,
		// which keeps a match set later through updateMatch; the teams are not saved, so they are
		// always read from the intent.
		if (savedInstanceState == null) {
			this.match = (Match) getIntent().getSerializableExtra("match");
		} else {
			this.match = (Match) savedInstanceState.getSerializable("match");
			this.isEmpty = savedInstanceState.getBoolean("no_data");
		}

		// use presenter
		if (getResources().getBoolean(R.bool.tablet)) {
			this.presenter = new MatchTabletPresenterImpl(this);
		} else {
			this.presenter = new MatchPhonePresenterImpl(this);
		}

		// call onCreate() to initialize view
		this.presenter.onCreate(savedInstanceState);

		// set up
		setupActionBarToolbar();
		setupHeader();
		setupTitle();
	}

	public MatchPresenter getPresenter() {
		return  this.presenter;
	}

	@Override
	public void onResume() {
		super.onResume();

		if (!busRegistered) {
			EventBus.getDefault().register(this);
			busRegistered = true;
		}

		if (this.isEmpty) {
			setupEmptyView();
		}

		this.presenter.onResume();
	}

	@Override
	public void onPause() {
		// The presenter pauses before the base class does, the reverse of onResume, where it
		// resumes last.
		this.presenter.onPause();

		super.onPause();

		EventBus.getDefault().unregister(this);
		busRegistered = false;
	}

	@Override
	public void onDestroy() {
		this.presenter.onDestroy();

		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

			// The toolbar Up button acts as Back, so both finish with the same reverse slide
			// animation.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void setupActionBarToolbar() {
		super.setupActionBarToolbar();
		// observe pressing of ActionBar home button
		if (!getIntent().getBooleanExtra("from_history", false)) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// The toolbar title is cleared so that only what the presenter sets is shown.
		getSupportActionBar().setTitle(null);
		this.presenter.setupActionBarToolbar();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("match", this.match);
		outState.putBoolean("no_data", this.isEmpty);
	}

	@Override
	public Match getMatch() {
		return this.match;
	}

	@Override
	public Team getTeamHome() {
		return this.teamHome;
	}

	@Override
	public Team getTeamAway() {
		return this.teamAway;
	}

	public void setMatch(Match match) {
		this.match = match;
	}

	protected void setupEmptyView() {
		this.isEmpty = true;
	}

	public PagerAdapter getAdapter() {
		return this.adapter;
	}

	protected void setupViewPager() {
		// create the pager adapter
		this.adapter = createViewPagerAdapter();
		// A null adapter means the subclass has no pages, and the presenter is not asked to set up
		// a pager.
		if (this.adapter == null) return;

		// use presenter
		this.presenter.setupViewPager(this.adapter);
	}

	/**
	 * The match is stored first so anything reading getMatch during the refresh and presenter
	 * update sees the new value.
	 */
	protected void updateMatch(Match match) {
		setMatch(match);

		// refresh views
		setupMatchData();

		// update presenter
		this.presenter.updateMatch(match);
	}

	protected void setupHeader() {
		setupMatchData();

		// let the presenter set up the header
		this.presenter.setupHeader();
	}

	protected void setupTitle() {
		// let the presenter set up the title
		this.presenter.setupTitle();
	}

	protected void setTitle(String title) {
		// call presenter
		this.presenter.setTitle(title);
	}

	protected void setupMatchData() {
		// let the presenter set up the match data
		this.presenter.setupMatchData();
	}

	/**
	 * Only the phone presenter animates the shot header; with the tablet presenter the event is
	 * ignored.
	 */
	public void animateShotHeader(LiveMatchOld.Event event) {
		if (this.presenter instanceof MatchPhonePresenterImpl) {
			((MatchPhonePresenterImpl) presenter).animateShotHeader(event);
		}
	}
}
