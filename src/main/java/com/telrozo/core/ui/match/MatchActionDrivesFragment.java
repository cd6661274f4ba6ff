/*
 * Lists the live match's action timeline drives in a RecyclerView, or shows a placeholder image
 * and message when there are none. The match is read from the hosting activity through
 * MatchContainer each time the fragment redraws. Redrawing through updateView happens when live
 * data is already loaded as the activity is created or the fragment resumes, and when a
 * MatchLiveLoadedEvent arrives while the fragment is registered between onResume and onPause. On
 * tablets the view is returned inside a card wrapper titled with the commentary string.
 */
package com.telrozo.core.ui.match;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.data.Match;
import com.telrozo.core.event.MatchLiveLoadedEvent;
import com.telrozo.core.ui.BaseFragment;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchActionDrivesFragment extends BaseFragment {
	@BindView(R.id.empty_match_drives)
	LinearLayout emptyContainer;
	@BindView(R.id.sm_empty_image)
	ImageView emptyImageView;
	@BindView(R.id.sm_empty_message)
	TextView emptyMessage;

	@BindView(R.id.recycler_view)
	RecyclerView recyclerView;

	/**
	 * Fetched again from the activity before every updateView call, so a redraw uses the
	 * activity's current match rather than the one seen at creation.
	 */
	private Match match;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_action_drives, container, false);
		ButterKnife.bind(this, view);

		// The base class's returned view is discarded; this fragment returns its own layout or the
		// tablet card wrapper around it.
		super.onCreateView(inflater, container, savedInstanceState);

		return UIUtils.inflateCardViewWrapperIfTablet(container, view, R.string.match_title_commentary, UIUtils.POSITION_MIDDLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// get match
		this.match = ((MatchContainer) getActivity()).getMatch();

		// setup list adapter after live match loaded
		if (this.match.isLiveMatchLoaded()) {
			updateView();
		}
	}

    private void setUpEmptyView() {
    	this.emptyContainer.setVisibility(View.VISIBLE);
        this.emptyImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.placeholder_fixture_140));
        this.emptyMessage.setText(getActivity().getResources().getString(R.string.empty_message));
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Tracks the screen each time the pager reports this page as visible to the user.
		if (isVisibleToUser) {
			// track action screen
			SMApplicationCore.getInstance().trackScreen("Live Match/Action");
		}
	}

	@Override
	public void onResume() {
	    EventBus.getDefault().register(this);
		// A load posted while paused was missed, so the match is read again.
		match = ((MatchContainer) getActivity()).getMatch();
		if (match.isLiveMatchLoaded()) {
			updateView();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		EventBus.getDefault().unregister(this);
	    super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Delivered on the main thread, so updateView can change views even when the event is posted
	 * from a background thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMatchLiveLoadedEvent(final MatchLiveLoadedEvent event) {
		// The event itself is taken as proof that live data exists, so isLiveMatchLoaded is not
		// checked here.
		match = ((MatchContainer) getActivity()).getMatch();
		updateView();
	}

	protected void updateView() {
		// With no drives, the list is hidden and the placeholder is shown; with drives, the reverse.
		if (Utils.isEmpty(match.getLiveMatch().getActionTimelineDrives())) {
			this.recyclerView.setVisibility(View.GONE);
			setUpEmptyView();
		} else {
			this.recyclerView.setVisibility(View.VISIBLE);
			this.emptyContainer.setVisibility(View.GONE);
			// The first load builds the adapter. Later loads swap in one over the new match's
			// drives, keeping the shown rows in place.
			if (this.recyclerView.getAdapter() != null) {
				this.recyclerView.swapAdapter(new MatchActionDrivesListAdapter(match.getLiveMatch().getActionTimelineDrives()), false);
			} else {
				// get card view inside this view
				View view = getView().findViewById(R.id.card_view);

				// set parent view
				if (view != null) view.setVisibility(View.VISIBLE);

				// The layout manager is attached only on the first fill; later fills reuse it and
				// swap only the adapter.
				recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false));
				recyclerView.setAdapter(new MatchActionDrivesListAdapter(match.getLiveMatch().getActionTimelineDrives()));
			}
		}
	}
}
