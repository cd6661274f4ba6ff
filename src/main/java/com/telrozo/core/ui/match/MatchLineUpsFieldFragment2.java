/*
 * Draws one team's line-up on a pitch-shaped AbsoluteLayout and fills two bench rows. Players
 * flagged as on field are placed by fractional X/Y coordinates; everyone else goes to the bench.
 * The match comes from the host MatchContainer activity, and the "match_type" argument picks its
 * live or preview data. updateView rebuilds every view from scratch on activity creation, on
 * resume, on each MatchLiveLoadedEvent and on a home/away panel tap. The EventBus subscription
 * exists only between onResume and onPause, so onResume re-reads the match to catch loads posted
 * while paused.
 */
package com.telrozo.core.ui.match;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindDimen;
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
import com.telrozo.core.image.PlayerImageManager;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.BaseFragment;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.UIUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MatchLineUpsFieldFragment2 extends BaseFragment {

   @BindView(R.id.img_home)
   ImageView imgHome;
   @BindView(R.id.img_away)
   ImageView imgAway;
   @BindView(R.id.txt_home)
   TextView txtHome;
   @BindView(R.id.txt_away)
   TextView txtAway;
   @BindView(R.id.home_panel)
   View homePanel;
   @BindView(R.id.away_panel)
   View awayPanel;
   @BindView(R.id.field_layout)
   AbsoluteLayout fieldLayout;
   @BindView(R.id.substitutions_row1)
   LinearLayout subsRow1;
   @BindView(R.id.substitutions_row2)
   LinearLayout subsRow2;
   @BindDimen(R.dimen.match_lineups_margin) int sideFieldMargin;
   @BindDimen(R.dimen.match_lineup_player_size) int playerViewSize;
   @BindDimen(R.dimen.match_lineups_player_margin) int playerMargin;
   @BindDimen(R.dimen.dp52) int dp52;


   /**
    * PREVIEW or LIVE; every branching helper treats any value other than LIVE as preview.
    */
   private int matchType;
   private Match match;
   /**
    * Team id whose players are drawn; compared with each player's getTeamId in updateView and
    * starts as the home team.
    */
   private int currentTeam;

   /**
    * Set from isStillVisible in onPause and read in onResume to decide whether the resume counts
    * as a screen view.
    */
   private boolean isVisibleToUser = false;
   private boolean isStillVisible = false;


   static final int PREVIEW = 0;
   static final int LIVE = 1;

   /**
    * "pager_position_type" is only passed on to the tablet card wrapper in onCreateView.
    */
   public static MatchLineUpsFieldFragment2 newInstance(int matchType, int pagerPositionType) {
      MatchLineUpsFieldFragment2 fragment = new MatchLineUpsFieldFragment2();
      Bundle args = new Bundle();
      args.putInt("match_type", matchType);
      args.putInt("pager_position_type", pagerPositionType);
      fragment.setArguments(args);

      return fragment;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_match_line_ups_field2, container, false);
      ButterKnife.bind(this, view);
      // The super result is discarded; what is returned is either the bound view or the card that
      // UIUtils wraps around it.
      super.onCreateView(inflater, container, savedInstanceState);
      return UIUtils.inflateCardViewWrapperIfTablet(container, view, R.string.match_title_lineups, getArguments().getInt("pager_position_type"));
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // The host activity must implement MatchContainer; the home team is the initial selection,
      // matching the panel states set in setupViews.
      match = ((MatchContainer) getActivity()).getMatch();
      matchType = getArguments().getInt("match_type");
      currentTeam = match.getH();
      setupViews();
      // When the data has not arrived yet, drawing waits for MatchLiveLoadedEvent or the next
      // onResume.
      if (isMatchLoaded()) {
         updateView();
      }
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      // isStillVisible follows the page, so a pause arms one screen track for the next resume only
      // while the page is shown.
      isStillVisible = isVisibleToUser;
      if (isVisibleToUser) {
         // isVisibleToUser is true only for the tracking call.
         this.isVisibleToUser = isVisibleToUser;
         trackViewScreen();
         this.isVisibleToUser = false;
      }
   }

   private void trackViewScreen(){
      // For example, LIVE yields "Live Match/Field/Lineup List" and any other type yields "Pre
      // Match/Field/Lineup List".
      String screenName = (matchType == LIVE) ? "Live Match" : "Pre Match";
      screenName += "/" + "Field" + "/" + "Lineup List";
      SMApplicationCore.getInstance().trackScreen(screenName);
   }

   @Override
   public void onPause() {
      isVisibleToUser = isStillVisible;
      EventBus.getDefault().unregister(this);
      super.onPause();
   }

   @Override
   public void onResume() {
      if (isVisibleToUser) {
         trackViewScreen();
      }
      EventBus.getDefault().register(this);
      // A load posted while paused was missed, so the match is read again.
      match = ((MatchContainer) getActivity()).getMatch();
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
    * Delivered on the main thread because it touches views; the match is re-read because the
    * activity replaces it on each load.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onMatchLiveLoadedEvent(final MatchLiveLoadedEvent event) {
      match = ((MatchContainer) getActivity()).getMatch();
      updateView();
   }

   private boolean isMatchLoaded() {
      if (matchType == LIVE) {
         return match.isLiveMatchLoaded();
      } else {
         return match.isPreviewMatchLoaded();
      }
   }

   /**
    * updateView checks this before getLineUpsField and getPlayers, which dereference the live or
    * preview object without null checks.
    */
   private boolean isMatchDataEmpty() {
      if (match == null) {
         return true;
      }

      if (matchType == LIVE) {
         return match.getLiveMatch() == null;
      } else {
         return match.getPreviewMatch() == null;
      }
   }

   private LiveMatchOld.LiveMatchLineUpsField getLineUpsField() {
      if (matchType == LIVE) {
         return match.getLiveMatch().getLineUpsField();
      } else {
         return match.getPreviewMatch().getLineUpsField();
      }
   }


   /**
    * Keyed by player id; updateView uses it to resolve each line-up entry to a team player.
    */
   private SparseArray<LiveMatchOld.LiveMatchTeamPlayer> getPlayers() {
      if (matchType == LIVE) {
         return match.getLiveMatch().getPlayers();
      } else {
         return match.getPreviewMatch().getPlayers();
      }
   }


   /**
    * For example, a 1080 px screen with a 24 px margin gives 1032.
    */
   private int getFieldWidth() {
      return SMApplicationCore.getScreenWidth() - sideFieldMargin * 2;
   }

   private void setupViews() {
      if (match == null) return;
      fieldLayout.getLayoutParams().width = getFieldWidth();
      // Height is derived from width: 1032 * 1.6384 = 1690.83, truncated to 1690.
      // setupPlayerViewPosition later reads both values back from these params.
      fieldLayout.getLayoutParams().height = (int) (getFieldWidth() * 1.6384);

      // The home panel starts active to match currentTeam being the home id.
      homePanel.setActivated(true);
      awayPanel.setActivated(false);

      homePanel.setOnClickListener(v-> switchTeam(true));
      awayPanel.setOnClickListener(v-> switchTeam(false));
   }

   /**
    * Updates the panel states and text colours together with currentTeam, then redraws the field
    * for the selected side.
    */
   private void switchTeam(boolean home){
      homePanel.setActivated(home);
      awayPanel.setActivated(!home);
      txtHome.setTextColor(getResources().getColor(home ? R.color.team_lineup_text_on : R.color.team_lineup_text_off));
      txtAway.setTextColor(getResources().getColor(home ? R.color.team_lineup_text_off : R.color.team_lineup_text_on));

      currentTeam = home ? match.getH() : match.getA();
      updateView();
   }


   private void updateView() {
      // Guards against an event or resume arriving after the activity has gone away.
      if (getActivity() == null || getActivity().isFinishing()) return;

      // Logs and returns without clearing, so whatever was drawn last stays on screen.
      if (isMatchDataEmpty() || getLineUpsField() == null || getPlayers() == null) {
         Timber.e(new Exception("Data is null"), "");
         return;
      }

      // The card only exists when UIUtils wrapped the view; it is shown once there is data to
      // draw.
      View v = getView().findViewById(R.id.card_view);
      if(v != null){
         v.setVisibility(View.VISIBLE);
      }


      // The host must also implement TeamContainer; abbreviations are set only for teams that are
      // present.
      Team home = ((TeamContainer) getActivity()).getTeamHome();
      Team away = ((TeamContainer) getActivity()).getTeamAway();

      if(home != null) {
         txtHome.setText(home.getAbbreviation());
      }
      if(away != null) {
         txtAway.setText(away.getAbbreviation());
      }

      // Logos are loaded from the match's team ids, not from the Team objects above.
      TeamImageManager2.getInstance().loadSmall(imgHome, match.getH());
      TeamImageManager2.getInstance().loadSmall(imgAway, match.getA());

      ArrayList<LiveMatchOld.LiveMatchLineUpsFieldPlayer> players = getLineUpsField().getPlayers();
      // Clearing first keeps repeated updates from stacking duplicate player views.
      removeFieldViews();

      for (LiveMatchOld.LiveMatchLineUpsFieldPlayer p : players) {

         // Entries missing from the player map or belonging to the other team are skipped.
         LiveMatchOld.LiveMatchTeamPlayer player = getPlayers().get(p.getPlayerId());

         if (player == null || player.getTeamId() != currentTeam) continue;

         View playerView = createPlayerView(player, p.getOnField());
         setupFlagsIfAvailable(playerView, p);

         if (p.getOnField()) {
            // Coordinates go into the layout params before the view is added to the field.
            setupPlayerViewPosition(playerView, p);
            fieldLayout.addView(playerView);
         } else {
            addSubstitution(playerView);
         }

      }
   }


   private void removeFieldViews(){
      fieldLayout.removeAllViews();
      subsRow1.removeAllViews();
      subsRow2.removeAllViews();
   }


   /**
    * The first four bench players fill row 1 and all later ones go to row 2; seven substitutes,
    * for example, split 4 and 3.
    */
   private void addSubstitution(View playerView){
      if(subsRow1.getChildCount() < 4){
         subsRow1.addView(playerView);
      }else{
         subsRow2.addView(playerView);
      }
   }


   /**
    * Prefers the app-level Player for the id; otherwise builds one from the line-up entry, passing
    * the team id as a string.
    */
   public Player getPlayer(LiveMatchOld.LiveMatchTeamPlayer p) {
      Player player = SMApplicationCore.getInstance().getPlayerById(String.valueOf(p.getPlayerId()));
      if (player != null) {
         return player;
      }
      return Player.newInstance(p, String.valueOf(p.getTeamId()), "");
   }

   private View createPlayerView(LiveMatchOld.LiveMatchTeamPlayer p, Boolean onField) {
      // Inflating against fieldLayout without attaching gives AbsoluteLayout.LayoutParams, which
      // the cast in setupPlayerViewPosition depends on.
      View playerView = LayoutInflater.from(getActivity()).inflate(R.layout.match_lineup_player, fieldLayout, false);

      PlayerImageManager.getInstance().loadThumbnail(playerView.findViewById(R.id.img_player), getPlayer(p));

      Team team = SMApplicationCore.getInstance().getTeamById(String.valueOf(p.getTeamId()));

      TextView playerNumbers = playerView.findViewById(R.id.txt_player_number);
      ImageView iconPlayerNumber = playerView.findViewById(R.id.img_player_number);

      TextView textView = playerView.findViewById(R.id.txt_surname);
      textView.setText(p.getName());
      // A null shirt number leaves the label blank.
      playerNumbers.setText(p.getNumber() != null ? String.valueOf(p.getNumber()) : "");

      // Team colours are applied only when the team is known; Color.parseColor throws
      // IllegalArgumentException on a malformed colour string.
      if(team != null) {
         playerNumbers.setTextColor(Color.parseColor(team.getJumperTextColor()));
         iconPlayerNumber.setColorFilter(Color.parseColor(team.getTeamIconColor()));
      }

      // Bench players get dark text and a fixed dp52 width so names fit the bench rows.
      if (!onField) {
         textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.dark_text));
         textView.setWidth(dp52);
      }

      playerView.setOnClickListener((v) -> startPlayer(p));
      return playerView;
   }


   /**
    * Opens the player profile class supplied by the app module, adds match id and live flag only
    * when live data is attached, then logs a player-view analytics event.
    */
   private void startPlayer(LiveMatchOld.LiveMatchTeamPlayer p) {
      Intent intent = new Intent(getActivity().getApplicationContext(), SMApplicationCore.getInstance().getAppModule().getPlayerProfileActivityClass());
      intent.putExtra("player", (Parcelable) getPlayer(p));

      if(match.isLiveDataAttached()) {
         intent.putExtra("match_id", match.getId());
         intent.putExtra("is_live", matchType == LIVE);
      }

      getActivity().startActivity(intent);

      Bundle bundle = new Bundle();
      bundle.putString(AnalyticsBuilder.smParam_tap_location_key, matchType == LIVE ? "live match" : "pre match");
      if (p != null) {
         bundle.putString(AnalyticsBuilder.smParam_name, p.getFullName());
      }
      SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_player_view, bundle);

   }

   /**
    * Centres the view on the fractional point, then shifts it by the margin. For example, x 0.5 on
    * a 1032-wide field with size 60 and margin 8 gives 516 - 30 - 8 = 478.
    */
   private void setupPlayerViewPosition(View playerView, LiveMatchOld.LiveMatchLineUpsFieldPlayer fieldPlayer) {
      int fieldWidth = fieldLayout.getLayoutParams().width;
      int fieldHeight = fieldLayout.getLayoutParams().height;

      AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) playerView.getLayoutParams();
      params.x = (int) (fieldPlayer.getPositionX() * fieldWidth - playerViewSize / 2) - playerMargin;
      params.y = (int) (fieldPlayer.getPositionY() * fieldHeight - playerViewSize / 2) - playerMargin;
   }


   /**
    * The flag box is the player size plus a margin on each side. Each flag sits at its fractional
    * position within the space left, e.g. box 76, flag 24, getX 1.0 gives x 52.
    */
   private void setupFlagsIfAvailable(View playerView, LiveMatchOld.LiveMatchLineUpsFieldPlayer fieldPlayer) {
      ViewGroup flagsViewGroup = playerView.findViewById(R.id.flags_container);
      flagsViewGroup.getLayoutParams().width = playerViewSize + playerMargin * 2;
      flagsViewGroup.getLayoutParams().height = playerViewSize + playerMargin * 2;

      if (fieldPlayer.getFlags() == null) return;

      for (LiveMatchOld.LineUpsFlag f : fieldPlayer.getFlags()) {
         ImageView flagView = (ImageView) LayoutInflater.from(getActivity()).inflate(R.layout.match_lineup_flag, flagsViewGroup, false);
         Picasso.get().load(ImageUtils.createVersionedImageUrl(getActivity(), f.getImage(), "36x36")).into(flagView);

         AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) flagView.getLayoutParams();
         // The cast requires flags_container in match_lineup_player to be an AbsoluteLayout.
         params.x = (int) ((flagsViewGroup.getLayoutParams().width - flagView.getLayoutParams().width) * f.getX());
         params.y = (int) ((flagsViewGroup.getLayoutParams().height - flagView.getLayoutParams().height) * f.getY());

         flagsViewGroup.addView(flagView);
      }
   }
}
