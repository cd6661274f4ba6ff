/*
 * Shows a team's players in a grid and opens a player profile when one is tapped. The team arrives
 * as a Parcelable extra. If it already carries players they are shown at once; otherwise a loader
 * reads the team row and its players from the content provider, sorted by last name, and fills the
 * list when done. The background is a team-coloured header pattern on devices UIUtils reports as
 * new, or a plain team colour on the list otherwise. An empty player list hides the grid and shows
 * a message.
 */
package com.telrozo.core.ui.team;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.getbase.android.db.cursors.FluentCursor;
import com.getbase.android.db.loaders.CursorLoaderBuilder;
import com.getbase.android.db.provider.ProviderAction;
import com.google.common.base.Function;
import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.Team;
import com.telrozo.core.ui.BaseActivity;
import com.telrozo.core.ui.RecyclerItemClickListener;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TeamPlayersListActivity extends BaseActivity implements RecyclerItemClickListener.OnItemClickListener {
    @BindView(R.id.players_recycler_view) RecyclerView recyclerView;
    @BindView(R.id.img_gradient) ImageView imgGradient;
    @BindView(R.id.empty_players_list) TextView emptyState;

    /**
     * setupBackground, setupActionBar and the loader's query all read this field, so it is
     * assigned before any of them run.
     */
    private Team team;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);

        if (savedInstanceState == null) {
            SMApplicationCore.getInstance().trackScreen("Team Profile/Players");
            SMApplicationCore.getInstance().trackFBScreen(this, "Team Profile/Players");
            AnalyticsBuilder.trackFBScreenViewEvent("Team Profile/Players");
        }

        setContentView(R.layout.activity_team_players_list);
        ButterKnife.bind(this);
        setupActionBarToolbar();
        // A missing extra leaves team null, and the next line then throws.
        team = getIntent().getExtras().getParcelable("team");

        // A team parcel that carries players skips the database loader entirely.
        if (!Utils.isEmpty(team.getPlayers())) {
            setupPlayersList(team);
        } else {
            getSupportLoaderManager().initLoader(8, null, new TeamCursorLoaderCallback());
        }

        setupBackground();
        setupActionBar();
        setupRecyclerView();
    }

    private void setupBackground() {
        if (UIUtils.isNewDevice(this)) {
            // The bitmap spans the screen height minus the status bar. For example, a 1920 px
            // screen with a 72 px status bar gives a 1848 px header.
            int headerHeight = getResources().getDisplayMetrics().heightPixels - UIUtils.getStatusBarHeight(getResources());

            Bitmap headerPatternBitmap;
            try {
                // If building the pattern from the team colour throws, the pattern is rebuilt in
                // "#000000" instead.
                headerPatternBitmap = UIUtils.createHeaderPatternBitmap(getResources(), new ColorDrawable(getTeamBaseColor(team.getTeamBaseColor())), headerHeight);
            } catch (Exception e) {
                headerPatternBitmap = UIUtils.createHeaderPatternBitmap(getResources(), new ColorDrawable(getTeamBaseColor("#000000")), headerHeight);
            }
            imgGradient.setImageBitmap(headerPatternBitmap);
        } else {
            // On other devices the team colour goes straight onto the list background, with no
            // fallback.
            recyclerView.setBackgroundColor(getTeamBaseColor(team.getTeamBaseColor()));
        }
    }

    private void setupRecyclerView() {
        boolean isTablet = getResources().getBoolean(R.bool.tablet);
        if (isTablet) {
            // Tablets reuse the layout manager already attached to the view; the cast throws
            // ClassCastException if it is not a GridLayoutManager. Phones always get two columns.
            GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setHasFixedSize(true);
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        // Taps are routed to onItemClick on this activity.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView, this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setupActionBar() {
        setupActionBarColor(team.getTeamBaseColor());
        setTitle(R.string.players);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupActionBarColor(String actionColor) {
        if (actionColor != null) {
            try {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor(actionColor)));
            } catch (Exception e) {
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getTeamBaseColor("#000000")));
            }
        }
    }

    @Override
    protected void setupStatusBarColor() {
        Team team = getIntent().getParcelableExtra("team");
        if (team != null) {
            UIUtils.setStatusBarColor(this, team.getTeamBaseColor());
        }
    }

    class TeamCursorLoaderCallback implements LoaderManager.LoaderCallbacks<Team> {
        @Override
        public Loader<Team> onCreateLoader(int id, Bundle args) {
            // Loads the team and its players, sorted by last name
            Function<Cursor, Team> transformer = new Function<Cursor, Team>() {
                @Override
                public Team apply(Cursor teamCursor) {
                    Team team;
                    if (teamCursor.moveToFirst()) {
                        team = Team.parseCursorFull(teamCursor);
                        List<Player> playerList = new ArrayList<>();
                        // A second query loads players whose teamId matches this team, ordered by
                        // lastName, and each row is parsed into a Player.
                        FluentCursor playerListCursor = ProviderAction.query(Player.Db.CONTENT_URI).where("teamId=?", team.getId()).orderBy("lastName").perform(getContentResolver());
                        while (playerListCursor.moveToNext()) {
                            playerList.add(Player.parseCursor(playerListCursor));
                        }
                        // Both cursors are closed inside apply, so the loader passes on only the
                        // built Team.
                        playerListCursor.close();
                        teamCursor.close();
                        team.setPlayers(playerList);
                    } else {
                        teamCursor.close();
                        // With no matching team row, an empty Team is returned; onLoadFinished
                        // acts only on a team whose id is non-null.
                        team = new Team();
                    }
                    return team;
                }
            };

            return CursorLoaderBuilder
                    .forUri(Team.Db.CONTENT_URI)
                    .where("id=?", team.getId())
                    .transform(transformer)
                    .build(TeamPlayersListActivity.this);
        }

        @Override
        public void onLoadFinished(Loader<Team> loader, Team team) {
            if (team.getId() != null) {
                setupPlayersList(team);
            }
        }

        @Override
        public void onLoaderReset(Loader<Team> loader) {
        }
    }

    private void setupPlayersList(Team team) {
        if (Utils.isEmpty(team.getPlayers())) {
            // The background and gradient are cleared along with the grid, so only the empty
            // message remains on screen.
            recyclerView.setBackground(null);
            recyclerView.setVisibility(View.GONE);
            imgGradient.setVisibility(View.GONE);
            emptyState.setVisibility(View.VISIBLE);
        } else {
            // Players keep the order they arrived in: database order by lastName, or the parcel's
            // own order.
            recyclerView.setAdapter(new TeamPlayersRecyclerViewAdapter(team.getPlayers()));
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position) {
        // The adapter is set only by setupPlayersList when players exist, so a tap always finds
        // this adapter type.
        TeamPlayersRecyclerViewAdapter teamPlayersRecyclerViewAdapter = ((TeamPlayersRecyclerViewAdapter) recyclerView.getAdapter());
        Player player = teamPlayersRecyclerViewAdapter.getItem(position);

        // The app module supplies the profile screen class, so the target activity depends on the
        // app that hosts this code.
        Intent intent = new Intent(TeamPlayersListActivity.this, SMApplicationCore.getInstance().getAppModule().getPlayerProfileActivityClass());
        intent.putExtra("player", player);
        startActivity(intent);

        Bundle parameters = new Bundle();
        parameters.putString(AnalyticsBuilder.smParam_tap_location_key, "team players");
        // Only the name parameter is guarded; a null player is still put into the intent and the
        // event is still sent.
        if (player != null)
            parameters.putString(AnalyticsBuilder.smParam_name, player.getFullName());
        SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_player_view, parameters);
    }

}
