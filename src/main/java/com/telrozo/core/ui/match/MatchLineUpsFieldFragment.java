/*
 * Shows one team's line-up for a match, placing starters at set spots on a pitch image and listing
 * headers and bench players in three columns beside it. The fragment reads the Match from its host
 * activity, picks live or preview data by the match type in its arguments, and rebuilds every view
 * in updateView. updateView runs after the activity is created, on each resume, on each
 * MatchLiveLoadedEvent from EventBus, and when a team panel is tapped. The fragment is registered
 * with EventBus only between onResume and onPause. Screen tracking is sent when the page becomes
 * visible and again on a resume while it is still visible.
 */
package com.telrozo.core.ui.match;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Match;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.Team;
import com.telrozo.core.data.types.LiveMatchOld;
import com.telrozo.core.event.MatchLiveLoadedEvent;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.BaseFragment;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.SettingsManager;
import com.telrozo.core.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MatchLineUpsFieldFragment extends BaseFragment {
    private ImageView fieldImage;
    private LinearLayout subsCenter;
    private LinearLayout subsLeft;
    private LinearLayout subsRight;
    /**
     * Team id that players must match to be drawn; set from match.getH() at start and switched by
     * the two team listeners.
     */
    private int currentTeam;
    private TextView homeText;
    private TextView awayText;
    /**
     * Values for matchType; the code only tests for LIVE, so any other value takes the preview
     * data.
     */
    static final int PREVIEW = 0;
    static final int LIVE = 1;

    private int matchType;
    private Match match;

    /**
     * Set only while a resume should re-send screen tracking; setUserVisibleHint clears it right
     * after tracking.
     */
    private boolean isVisibleToUser = false;
    /**
     * Mirrors the last visibility hint so onPause can decide whether the next onResume tracks
     * again.
     */
    private boolean isStillVisible = false;

    @BindView(R.id.field_layout)
    AbsoluteLayout fieldLayout;

    @BindView(R.id.lineups_sponsor)
    ImageView imgSponsor;

    private View teamSwitcher;

    /**
     * Both values go into the arguments bundle, so they survive fragment re-creation; the keys
     * must match those read in onCreateView and onActivityCreated.
     */
    public static MatchLineUpsFieldFragment newInstance(int matchType, int positionType) {
        MatchLineUpsFieldFragment fragment = new MatchLineUpsFieldFragment();
        Bundle args = new Bundle();
        args.putInt("match_type", matchType);
        args.putInt("pager_position_type", positionType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_line_ups_field, container, false);
        ButterKnife.bind(this, v);

        super.onCreateView(inflater, container, savedInstanceState);
        // On tablets the view is wrapped in a card titled with the line-ups string, using the
        // pager position type from the arguments.
        return UIUtils.inflateCardViewWrapperIfTablet(container, v, R.string.match_title_lineups, getArguments().getInt("pager_position_type"));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement MatchContainer, or this cast throws.
        this.match = ((MatchContainer) getActivity()).getMatch();
        this.matchType = getArguments().getInt("match_type");

        this.currentTeam = match.getH();

        // setupViews calls getView(), so it can only run once onCreateView has returned a view.
        this.setupViews();

        // Nothing is drawn until the chosen live or preview data is loaded; a later load reaches
        // the view through the event or onResume.
        if (isMatchLoaded()) {
            updateView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // track the screen as soon as the fragment becomes visible; isStillVisible follows the page
        this.isStillVisible = isVisibleToUser;
        if (isVisibleToUser) {
            this.isVisibleToUser = isVisibleToUser;
            trackViewScreen();
            this.isVisibleToUser = false;
        }
    }

    private void trackViewScreen() {
        String strScreenName = matchType == MatchLineUpsFieldFragment.LIVE ? "Live Match" : "Pre Match";
        strScreenName += "/Field/Lineup List";
        SMApplicationCore.getInstance().trackScreen(strScreenName);
    }

    @Override
    public void onPause() {
        // track the screen again on the next resume if it is visible
        this.isVisibleToUser = isStillVisible;

        // Stops events while paused, so no view update can run in the background.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        // Re-sends the screen name when returning to a page that was visible at pause time.
        if (isVisibleToUser) {
            trackViewScreen();
        }

        EventBus.getDefault().register(this);
        // A load posted while paused was missed, so the match is read again.
        this.match = ((MatchContainer) getActivity()).getMatch();
        if (isMatchLoaded()) {
            updateView();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because updateView changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchLiveLoadedEvent(MatchLiveLoadedEvent event) {
        this.match = ((MatchContainer) getActivity()).getMatch();
        updateView();
    }

    private void setupViews() {
        ImageView btnHomeTeam = getView().findViewById(R.id.home_button);
        ImageView btnAwayTeam = getView().findViewById(R.id.away_button);
        final View panelHome = getView().findViewById(R.id.home_panel);
        final View panelAway = getView().findViewById(R.id.away_panel);

        TeamImageManager2.getInstance().loadSmall(btnHomeTeam, this.match.getH());
        TeamImageManager2.getInstance().loadSmall(btnAwayTeam, this.match.getA());

        this.awayText = getView().findViewById(R.id.away_text);
        this.homeText = getView().findViewById(R.id.home_text);
        // The starting state marks the home side active, matching what the home listener sets, so
        // it agrees with currentTeam from onActivityCreated.
        this.homeText.setTextColor(getResources().getColor(R.color.team_lineup_text_on));
        this.awayText.setTextColor(getResources().getColor(R.color.team_lineup_text_off));

        panelHome.setActivated(true);
        panelAway.setActivated(false);
        btnHomeTeam.setSelected(true);
        btnAwayTeam.setSelected(true);

        btnHomeTeam.setClickable(true);
        btnAwayTeam.setClickable(true);

        this.fieldImage = getView().findViewById(R.id.field_image);

        this.subsCenter = getView().findViewById(R.id.line_ups_center);
        this.subsLeft = getView().findViewById(R.id.line_ups_left);
        this.subsRight = getView().findViewById(R.id.line_ups_right);

        this.teamSwitcher = getView().findViewById(R.id.team_switcher);

        // The panel and the team button share a listener, so a tap on either switches the team,
        // sets the colours and redraws the field.
        View.OnClickListener onClickListenerHomeTeam = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                panelHome.setActivated(true);
                panelAway.setActivated(false);
                homeText.setTextColor(getResources().getColor(R.color.team_lineup_text_on));
                awayText.setTextColor(getResources().getColor(R.color.team_lineup_text_off));

                currentTeam = match.getH();
                updateView();
            }
        };
        View.OnClickListener onClickListenerAwayTeam = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                panelAway.setActivated(true);
                panelHome.setActivated(false);
                homeText.setTextColor(getResources().getColor(R.color.team_lineup_text_off));
                awayText.setTextColor(getResources().getColor(R.color.team_lineup_text_on));

                currentTeam = match.getA();
                updateView();
            }
        };

        panelHome.setOnClickListener(onClickListenerHomeTeam);
        panelAway.setOnClickListener(onClickListenerAwayTeam);
        btnHomeTeam.setOnClickListener(onClickListenerHomeTeam);
        btnAwayTeam.setOnClickListener(onClickListenerAwayTeam);


        // SPONSOR IMAGE
        String imgUrl = SettingsManager.getSponsorLineupsImageLight(getActivity());
        // The sponsor URL is turned into a sized image URL; when the result is empty the sponsor
        // view is hidden instead of loaded.
        String imgUrlVersioned = ImageUtils.createVersionedImageUrl(getActivity(), imgUrl, "640x120");

        if (TextUtils.isEmpty(imgUrlVersioned) == false) {
            Picasso.get()
                    .load(imgUrlVersioned)
                    .into(imgSponsor);
        } else {
            imgSponsor.setVisibility(View.GONE);
        }

    }

    /**
     * True when there is no match or no data object for the selected type, which tells updateView
     * to stop.
     */
    private boolean isMatchDataEmpty() {
        if (this.match == null) return true;
        if (this.matchType == LIVE)
            return (match.getLiveMatch() == null);
        else
            return (match.getPreviewMatch() == null);
    }

    /**
     * Reads only the loaded flag; match must already be set.
     */
    private boolean isMatchLoaded() {
        if (this.matchType == LIVE)
            return match.isLiveMatchLoaded();
        else
            return match.isPreviewMatchLoaded();
    }

    /**
     * The field layout and the player map come from the same source as isMatchLoaded, chosen by
     * matchType.
     */
    private LiveMatchOld.LiveMatchLineUpsField getLineUpsField() {
        if (this.matchType == LIVE)
            return this.match.getLiveMatch().getLineUpsField();
        else
            return this.match.getPreviewMatch().getLineUpsField();
    }

    private SparseArray<LiveMatchOld.LiveMatchTeamPlayer> getPlayers() {
        if (this.matchType == LIVE)
            return this.match.getLiveMatch().getPlayers();
        else
            return this.match.getPreviewMatch().getPlayers();
    }

    /**
     * Rebuilds the pitch and all three columns from scratch each call, so repeated calls replace
     * the views rather than adding to them.
     */
    protected void updateView() {
        // Guards against redraws after the activity is gone, such as a late event or click.
        if (getActivity() == null || getActivity().isFinishing()) return;

        // Missing data is logged and the current views are left as they are.
        if (isMatchDataEmpty() || getLineUpsField() == null || getPlayers() == null) {
            Timber.e(new Exception("Data is null"), "");
            return;
        }

        // The card wrapper exists only on tablets, so it is shown only when found.
        if (getView().findViewById(R.id.card_view) != null)
            getView().findViewById(R.id.card_view).setVisibility(View.VISIBLE);

        // The host activity must also implement TeamContainer; a missing team leaves its label
        // text unchanged.
        Team teamHome = ((TeamContainer) getActivity()).getTeamHome();
        Team teamAway = ((TeamContainer) getActivity()).getTeamAway();
        if (teamHome != null) this.homeText.setText(teamHome.getAbbreviation());
        if (teamAway != null) this.awayText.setText(teamAway.getAbbreviation());

        this.teamSwitcher.setVisibility(View.VISIBLE);

        this.subsCenter.removeAllViews();
        this.subsRight.removeAllViews();
        this.subsLeft.removeAllViews();

        // removeAllViews also removes the pitch image, so it is added back first to stay below the
        // player plates.
        this.fieldLayout.removeAllViews();
        this.fieldLayout.addView(this.fieldImage);

        LiveMatchOld.LiveMatchLineUpsField field = getLineUpsField();

        Double xPositionBox;
        Double yPositionBox;
        ArrayList<View> headersCenter = new ArrayList<View>();
        ArrayList<View> headersRight = new ArrayList<View>();
        ArrayList<View> headersLeft = new ArrayList<View>();

        LiveMatchOld.LiveMatchLineUpsFieldHeader header;
        LiveMatchOld.LiveMatchLineUpsFieldPlayer player;
        String strX, strY;


        // for all headers
        for (int index = 0; index < field.getHeaders().size(); index++) {

            header = field.getHeaders().get(index);
            ArrayList position = header.getPosition();
            // Positions are read as untyped list entries, so they are turned into text and parsed
            // to handle any numeric type.
            strX = "" + position.get(0);
            strY = "" + position.get(1);

            xPositionBox = Double.parseDouble(strX);
            yPositionBox = Double.parseDouble(strY);

            PlayerTag tag = new PlayerTag();
            // Headers carry no player or team; only the y value is used, for sorting within a
            // column.
            tag.tagPlayerId = 0;
            tag.tagYPosition = yPositionBox;

            if (xPositionBox == 0.5) {
                View vHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sm_live_match_line_ups_header_plate, null);

                TextView tvText = vHeader.findViewById(R.id.header_text);
                tvText.setText(header.getTitle());

                vHeader.setTag(tag);

                headersCenter.add(vHeader);

            } else if (xPositionBox < 0.5) {

                View vHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sm_live_match_line_ups_header_plate, null);

                TextView tvText = vHeader.findViewById(R.id.header_text);
                tvText.setText(header.getTitle());

                vHeader.setTag(tag);

                headersLeft.add(vHeader);
            } else if (xPositionBox > 0.5) {
                View vHeader = LayoutInflater.from(getActivity()).inflate(R.layout.sm_live_match_line_ups_header_plate, null);

                TextView tvText = vHeader.findViewById(R.id.header_text);
                tvText.setText(header.getTitle());

                vHeader.setTag(tag);

                headersRight.add(vHeader);
            }
        }

        // for current team
        for (int index = 0; index < field.getPlayers().size(); index++) {
            player = field.getPlayers().get(index);
            final LiveMatchOld.LiveMatchTeamPlayer playerBio = getPlayers().get(player.getPlayerId());

            if (playerBio == null || playerBio.getTeamId() != currentTeam) continue;

            // get position
            ArrayList position = player.getPosition();
            // A missing position, or a missing entry that turns into the text "null", puts the
            // player at 0.0, the top-left corner.
            strX = "0.0";
            strY = "0.0";
            if (position != null) {
                strX = "" + position.get(0);
                strY = "" + position.get(1);

                if (strX.equalsIgnoreCase("null")) strX = "0.0";
                if (strY.equalsIgnoreCase("null")) strY = "0.0";
            }

            xPositionBox = Double.parseDouble(strX);
            yPositionBox = Double.parseDouble(strY);

            View vPlayer = LayoutInflater.from(getActivity()).inflate(R.layout.sm_live_match_line_ups_player_position_plate, null);

            TextView tvNumber = vPlayer.findViewById(R.id.player_number);
            TextView tvName = vPlayer.findViewById(R.id.player_name);

            if (playerBio.getNumber() != null)
                tvNumber.setText(playerBio.getNumber() + "");
            else
                tvNumber.setText("");

            // set rating
            View viewRaiting = vPlayer.findViewById(R.id.view_raiting);
            // The rating bar is shown only when live stats exist, and its empty part gets weight 1
            // - rating / maximum: a rating of 6 with a maximum of 10 gives 0.6, leaving weight
            // 0.4.
            if (match.getLiveMatch() != null && match.getLiveMatch().getLineUpsStatsTable() != null) {
                float ratingFactor = 0;

                ratingFactor = ((float) playerBio.getRating() / (float) match.getLiveMatch().getLineUpsStatsTable().getMaximumRating());
                if (ratingFactor != 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewRaiting.getLayoutParams();
                    params.weight = 1 - ratingFactor;
                }
            } else {
                viewRaiting.setVisibility(View.GONE);
            }

            // The number badge takes the team's colours when the team is known, and keeps the
            // layout's colours otherwise.
            Team team = SMApplicationCore.getInstance().getTeamById(playerBio.getTeamId() + "");
            if (team != null) {
                tvNumber.setBackgroundColor(Color.parseColor(team.getTeamIconColor()));
                tvNumber.setTextColor(Color.parseColor(team.getJumperTextColor()));
            }

            String playerFullName = getPlayerName(playerBio);
            tvName.setText(playerFullName);

            // The tag carries the ids for the click handler and the y value for sorting bench
            // players with the headers.
            PlayerTag tag = new PlayerTag();
            tag.tagPlayerId = playerBio.getPlayerId();
            tag.tagTeamId = playerBio.getTeamId();
            tag.tagYPosition = yPositionBox;

            vPlayer.setTag(tag);

            vPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The team id comes from the view's tag, while the player lookup uses the
                    // bio's id from the enclosing loop.
                    PlayerTag tag = (PlayerTag) view.getTag();
                    int teamId = tag.tagTeamId;

                    Player player = SMApplicationCore.getInstance().getPlayerById(playerBio.getPlayerId() + "");
                    String versionID = (player != null) ? player.getImageVersion() : null;

                    Intent intent = new Intent(getActivity().getApplicationContext(), SMApplicationCore.getInstance().getAppModule().getPlayerProfileActivityClass());
                    intent.putExtra("player", (Parcelable) Player.newInstance(playerBio, String.valueOf(teamId), versionID));

                    // Match id and live flag are passed only when live data is attached to the
                    // match.
                    if (match.isLiveDataAttached()) {
                        intent.putExtra("match_id", match.getId());
                        intent.putExtra("is_live", matchType == MatchLineUpsFieldFragment.LIVE);
                    }
                    getActivity().startActivity(intent);


                    Bundle params = new Bundle();
                    params.putString(AnalyticsBuilder.smParam_tap_location_key, matchType == MatchLineUpsFieldFragment.LIVE ? "live match" : "pre match");
                    params.putString(AnalyticsBuilder.smParam_name, player != null ? player.getFullName() : playerBio.getFirstName() + " " + playerBio.getLastName());
                    SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_player_view, params);

                }
            });
            vPlayer.setClickable(true);

            // if in game
            if (player.getOnField()) {
                this.fieldLayout.addView(vPlayer);

                // measure layout
                vPlayer.measure(View.MeasureSpec.makeMeasureSpec(SMApplicationCore.getScreenWidth(),
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(SMApplicationCore.getScreenHeight(),
                        View.MeasureSpec.AT_MOST));
                vPlayer.layout(0, 0, vPlayer.getMeasuredWidth(), vPlayer.getMeasuredHeight());

                // calculate offsets
                int offsetX = 0;
                int offsetY = 0;

                // The negative x offset widens the usable width by twice its size, and adding it
                // back shifts plates left so edge players sit partly past the pitch edge; the y
                // offset is always zero.
                offsetX = (int) -UIUtils.getPixelsForDip(getActivity(), 40f);
                offsetY = (int) (SMApplicationCore.getScreenDensity() * 0);

                // Large and extra-large screens use -60 times the density in place of the -40dp
                // offset.
                int screenSize = getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

                if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    offsetX = (int) (SMApplicationCore.getScreenDensity() * -60f);
                }

                // measure the field image
                fieldImage.measure(View.MeasureSpec.makeMeasureSpec(SMApplicationCore.getScreenWidth(),
                        View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(SMApplicationCore.getScreenHeight(),
                        View.MeasureSpec.AT_MOST));

                int w = fieldImage.getMeasuredWidth() - offsetX * 2;
                int h = fieldImage.getMeasuredHeight() - offsetY * 2;

                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) vPlayer.getLayoutParams();

                // Each plate spans from x times the space left over after its own width: with a
                // 1000px pitch, offset -80 and a 200px plate, w is 1160, so x 0.5 gives 580 - 100
                // - 80 = 400, which centres it, and x 0 gives -80, which is raised to 0.
                params.x = (int) (w * xPositionBox - (vPlayer.getMeasuredWidth() * xPositionBox)) + offsetX;
                params.y = (int) (h * yPositionBox - (yPositionBox * vPlayer.getMeasuredHeight())) + offsetY;

                // check screen bounds
                if (params.x < 0) params.x = 0;
                // Example: x 1.0 gives 1160 - 200 - 80 = 880, whose right edge of 1080 passes
                // 1000, so 8dp is taken off once; the plate can still reach past the edge.
                if ((params.x + vPlayer.getMeasuredWidth()) > fieldImage.getMeasuredWidth())
                    params.x -= UIUtils.getPixelsForDip(getActivity(), 8.0f);

            } else {
                // player on substitutes bench

                if (xPositionBox == 0.5) {
                    tvNumber.setText(playerBio.getNumber() != null ? playerBio.getNumber() + "" : "");
                    tvName.setText(getPlayerName(playerBio));
                    headersCenter.add(vPlayer);
                } else if (xPositionBox < 0.5) {
                    tvNumber.setText(playerBio.getNumber() != null ? playerBio.getNumber() + "" : "");
                    tvName.setText(getPlayerName(playerBio));
                    headersLeft.add(vPlayer);
                } else if (xPositionBox > 0.5) {
                    tvNumber.setText(playerBio.getNumber() != null ? playerBio.getNumber() + "" : "");
                    tvName.setText(getPlayerName(playerBio));
                    headersRight.add(vPlayer);
                }
            }

        }

        // now add headers and players to components
        int pixelsForDip = UIUtils.getPixelsForDip(getActivity(), 4f);
        LinearLayout.LayoutParams lpObjects = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lpObjects.setMargins(0, pixelsForDip, 0, pixelsForDip);

        // Sorting by y mixes headers and bench players top to bottom; the sort is stable, so at
        // equal y headers stay ahead of players, having been added first.
        Collections.sort(headersCenter, new PlayerTagComparator());
        for (View v : headersCenter) subsCenter.addView(v, lpObjects);

        Collections.sort(headersRight, new PlayerTagComparator());
        for (View v : headersRight) subsRight.addView(v, lpObjects);

        Collections.sort(headersLeft, new PlayerTagComparator());
        for (View v : headersLeft) subsLeft.addView(v, lpObjects);
    }

    /**
     * Falls back from known name to last name, then to a dash when both are empty.
     */
    private String getPlayerName(LiveMatchOld.LiveMatchTeamPlayer playerBio) {
        if (!TextUtils.isEmpty(playerBio.getKnownName())) {
            return playerBio.getKnownName();
        } else if (!TextUtils.isEmpty(playerBio.getLastName())) {
            return playerBio.getLastName();
        }

        return "-";
    }

    /**
     * Tag stored on each header and player view; team id stays null on headers.
     */
    public static class PlayerTag {
        public Integer tagPlayerId;
        public Integer tagTeamId;
        public Double tagYPosition;
    }

    /**
     * Orders views by tag y value only, so every view sorted must carry a PlayerTag with a y value
     * set.
     */
    private static class PlayerTagComparator implements Comparator<View> {
        @Override
        public int compare(View lhs, View rhs) {
            PlayerTag lt = (PlayerTag) lhs.getTag();
            PlayerTag rt = (PlayerTag) rhs.getTag();

            if (lt.tagYPosition > rt.tagYPosition) return 1;
            else if (lt.tagYPosition < rt.tagYPosition) return -1;
            else return 0;
        }
    }
}
