/*
 * Shows one stat as a ranked list of players or teams in a RecyclerView, with rank 1 at the top.
 * The arguments carry the StatData, whose item ids give the row order, the StatItem values and an
 * origin label for analytics; createIdArrayMap indexes the values by id so each row can show the
 * text for the stat's key. onCreateView reads the arguments and builds the adapter, and
 * onActivityCreated wires up the list and loads the Player objects used by the search filter.
 * While the fragment is resumed it receives PlayerStatsFilterEvent queries on the main thread and
 * filters the rows by player or team name. Tapping a row opens a player profile, or the team
 * screen for team stats, and logs an analytics event.
 */
package com.telrozo.core.ui.team;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrozo.core.R;
import com.telrozo.core.SMApplicationCore;
import com.telrozo.core.analytics.AnalyticsBuilder;
import com.telrozo.core.data.Player;
import com.telrozo.core.data.StatData;
import com.telrozo.core.data.StatItem;
import com.telrozo.core.data.Team;
import com.telrozo.core.event.PlayerStatsFilterEvent;
import com.telrozo.core.image.PlayerImageManager;
import com.telrozo.core.image.TeamImageManager2;
import com.telrozo.core.ui.BaseFragmentV4;
import com.telrozo.core.ui.DividerItemDecoration;
import com.telrozo.core.ui.RecyclerItemClickListener;
import com.telrozo.core.ui.player.PlayerContainer;
import com.telrozo.core.util.NavigationUtil;
import com.telrozo.core.util.UIUtils;
import com.telrozo.core.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment to render the list of Players for each stat
 */
public class PlayerStatsFragment extends BaseFragmentV4 implements RecyclerItemClickListener.OnItemClickListener {

    /**
     * Taken from the container in onCreateView and used later for the adapter, the divider and the
     * profile intent.
     */
    private Context context;
    /**
     * Built once per fragment instance and reused when the view is recreated, so it keeps its
     * current, possibly filtered, rows.
     */
    private PlayerRecyclerViewAdapter playerAdapter;
    private StatData statData;
    private List<StatItem> statItems;
    /**
     * Number of item ids in statData, i.e. rows in this stat; getPositionType compares the card
     * index against it.
     */
    private int size = 0;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    /**
     * Sent as the tap-location parameter of the player-view analytics event.
     */
    private String fromLocation;

    public PlayerStatsFragment() {
        // Required empty public constructor
    }

    public static PlayerStatsFragment newInstance(StatData statData, List<StatItem> statItems, String fromLocation) {
        PlayerStatsFragment playerStatsFragment = new PlayerStatsFragment();
        Bundle args = new Bundle();
        args.putString("from_location", fromLocation);
        args.putSerializable("stats", statData);
        // The list must itself be serializable (an ArrayList, for example), or this cast throws
        // ClassCastException.
        args.putSerializable("stat_items", (Serializable) statItems);
        playerStatsFragment.setArguments(args);
        return playerStatsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires a non-null container; the context comes from it rather than from the activity.
        context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_team_player_stats, container, false);
        ButterKnife.bind(this, view);
        statData = (StatData) getArguments().getSerializable("stats");
        fromLocation = getArguments().getString("from_location");

        //Stat items are read once; they stay in the arguments for the fragment recreated from them
        if (statItems == null) {
            statItems = (ArrayList<StatItem>) getArguments().getSerializable("stat_items");
        }

        // Must be set before getPositionType runs in the return statement below, since that method
        // reads it.
        size = getSize();
        // The adapter's id map is built from statItems only here, so later changes to statItems do
        // not reach the rows.
        if (playerAdapter == null) {
            playerAdapter = new PlayerRecyclerViewAdapter(context, statData, createIdArrayMap());
        }

        //Each team stat card will have separate view
        return UIUtils.inflateCardViewWrapperIfTablet(container, view, statData.getTitle(), getPositionType(), true);
    }

    /**
     * Returns 0 when statData is null or has no items, and the item count otherwise.
     */
    private int getSize() {
        if (statData != null && !Utils.isEmpty(statData.getItems())) {
            return statData.getItems().size();
        }
        return 0;
    }


    /**
     * Registration is paired with unregister in onPause, so filter events reach this list only
     * while it is resumed; an exception from either call in the try block is printed instead of
     * thrown.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filter runs performFiltering off the main thread and then publishResults on the main thread,
     * which swaps the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStatsFilterEvent(final PlayerStatsFilterEvent playerStatsFilterEvent) {
        playerAdapter.getFilter().filter(playerStatsFilterEvent.getQuery());

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupRecyclerView();
    }


    /**
     * Finds the type of position for the current stat card
     *
     * @return a constant to specify the position of the current card
     */
    private int getPositionType() {
        // When the arguments hold no stats_index, getInt returns 0 and the card counts as first.
        int stat_index = getArguments().getInt("stats_index");

        // Example with size 5: index 0 gives FIRST, 4 gives LAST and 2 gives MIDDLE; with size 1
        // and index 0 the first test wins, so FIRST.
        if (stat_index == 0) {
            return UIUtils.POSITION_FIRST;
        } else if (stat_index == (this.size - 1)) {
            //Last card
            return UIUtils.POSITION_LAST;
        } else {
            return UIUtils.POSITION_MIDDLE;
        }
    }

    /**
     * Creates the RecyclerView
     */
    private void setupRecyclerView() {
        // Called from onActivityCreated, after onCreateView has bound recyclerView and created
        // playerAdapter.
        recyclerView.setLayoutManager(new MyLinearLayoutManager(getActivity()));
        // Taps are reported to this fragment's onItemClick.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(recyclerView, this));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, RecyclerView.VERTICAL));

        recyclerView.setAdapter(playerAdapter);
        // These players feed only the search filter; rows find their player by id in
        // getPlayerBytId. A failed lookup adds null, which the filter skips.
        if (statData != null && !Utils.isEmpty(statData.getPlayers())) {
            List<Player> players = new ArrayList<>();
            for (Integer id : statData.getPlayers()) {
                players.add(SMApplicationCore.getInstance().getPlayerById(String.valueOf(id)));
            }
            playerAdapter.setPlayers(players);
        }
    }

    /**
     * A fresh map on each call; an empty map when statItems is null, and for a repeated id the
     * later item replaces the earlier one.
     */
    private ArrayMap<Integer, StatItem> createIdArrayMap() {
        ArrayMap<Integer, StatItem> statItemsMap = new ArrayMap<>();
        if (statItems != null) {

            for (StatItem item : statItems) {
                statItemsMap.put(item.getId(), item);
            }
        }
        return statItemsMap;
    }

    /**
     * click event handler
     *
     * @param recyclerView parent recycler view
     * @param view
     * @param position
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position) {
        // The id comes from the adapter's current data, so after filtering the position refers to
        // the filtered rows.
        int id = ((PlayerRecyclerViewAdapter) this.recyclerView.getAdapter()).getId(position);
        // isTeamData ignores the position, so every row of this stat gives the same answer.
        boolean isTeamData = ((PlayerRecyclerViewAdapter) this.recyclerView.getAdapter()).isTeamData(position);

        Player player = getPlayerBytId(id);

        // With no player found, only team stats lead anywhere; a player stat with an unknown id
        // does nothing. For team data, id 12 with no matching player opens the team screen with
        // "12" and origin "stats".
        if (player == null && !isTeamData) {
            return;
        }

        if (player == null) {
            NavigationUtil.startTeamActivity(getActivity(), String.valueOf(id), "stats");
        } else {
            startPlayerActivity(player);
        }
    }

    /**
     * Start player profile activity
     *
     * @param player selected player
     */
    private void startPlayerActivity(Player player) {
        // The player's id string is parsed to an Integer to match the map's keys; an id that is
        // not numeric throws NumberFormatException.
        StatItem statItem = createIdArrayMap().get(Integer.valueOf(player.getId()));
        if (TextUtils.isEmpty(player.getTeamId()) && statItem != null) {
            // The team id is taken from the StatItem for the player's id, when there is one.
            player.setTeamId(String.valueOf(statItem.getTeamId()));
        }

        Intent intent = new Intent(context, SMApplicationCore.getInstance().getAppModule().getPlayerProfileActivityClass());
        intent.putExtra("player", player);
        // Uses the team id after the fallback above, so the colour matches the team taken from the
        // StatItem.
        intent.putExtra("team_jumper_text_color", UIUtils.getTeamJumperTextColor(player.getTeamId()));
        getActivity().startActivity(intent);

        Bundle params = new Bundle();
        params.putString(AnalyticsBuilder.smParam_tap_location_key, fromLocation);
        if (player != null) {
            params.putString(AnalyticsBuilder.smParam_name, player.getFullName());
        }
        SMApplicationCore.getInstance().trackFBEvent(AnalyticsBuilder.smEvent_player_view, params);
    }


    /**
     * An activity that implements PlayerContainer supplies the player; otherwise the
     * application-wide lookup is used.
     */
    private Player getPlayerBytId(int id) {
        String sId = String.valueOf(id);
        if (this.getActivity() instanceof PlayerContainer) {
            return ((PlayerContainer) this.getActivity()).getPlayerBytId(sId);
        }
        return SMApplicationCore.getInstance().getPlayerById(sId);
    }


    /**
     * This is the adapter to display the text title and value
     */
    public class PlayerRecyclerViewAdapter extends RecyclerView.Adapter implements Filterable {

        private StatData statData;
        /**
         * Set only in the constructor; an empty query restores it.
         */
        private StatData filteredStatData;
        private ArrayMap<Integer, StatItem> statItemsMap;
        /**
         * Read from the stats_swap_position boolean resource; when true each bind reorders the
         * rank and image views.
         */
        private boolean isStatsSwap;
        /**
         * Empty until setPlayers is called, so a non-empty query before then matches nothing and
         * shows no rows.
         */
        private List<Player> playersList = new ArrayList<>();
        private Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Only the full name is flattened to ASCII; the query and the team name are just
                // lowercased.
                String searchKeyword = constraint.toString();
                StatData mStatData = new StatData();
                FilterResults filterResults = new FilterResults();
                List<Integer> statPlayerList = new ArrayList<>();

                if (TextUtils.isEmpty(searchKeyword)) {
                    mStatData = filteredStatData;
                } else {

                    List<Player> filteredPlayersList = new ArrayList<>();
                    for (Player player : playersList) {
                        if (player != null) {
                            String fullName = player.getFullName();
                            // Stat items are keyed by the player's id.
                            String teamName = getTeamName(player, Integer.parseInt(player.getId()));

                            if (!TextUtils.isEmpty(fullName) && Utils.flattenToASCII(fullName.toLowerCase()).contains(searchKeyword.toLowerCase())) {
                                filteredPlayersList.add(player);
                            } else if (!TextUtils.isEmpty(teamName) && teamName.toLowerCase().contains(searchKeyword.toLowerCase())) {
                                filteredPlayersList.add(player);
                            }
                        }
                    }

                    // Ids keep the order of playersList, not the stat order. If playersList holds
                    // ids 7, 3, 9 and 3 and 9 match, the rows become 3 then 9, ranked 1 and 2.
                    for (Player player : filteredPlayersList) {
                        statPlayerList.add(Integer.parseInt(player.getId()));
                    }

                    // Keeps the original key and title so the rows still read the same value text
                    // from the StatItems.
                    mStatData = new StatData(filteredStatData.getKey(), filteredStatData.getTitle(), statPlayerList, false);
                }

                filterResults.values = mStatData;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown data and redraws every row; ranks are recomputed from
                // positions.
                statData = (StatData) results.values;
                notifyDataSetChanged();
            }
        };

        public PlayerRecyclerViewAdapter(Context context, StatData statData, ArrayMap<Integer, StatItem> statItemsMap) {
            this.statData = statData;
            this.filteredStatData = statData;
            this.statItemsMap = statItemsMap;
            this.isStatsSwap = context.getResources().getBoolean(R.bool.stats_swap_position);
        }

        /**
         * Returns the id at that position of the shown data, which is either the original or the
         * filtered list.
         */
        public Integer getId(int position) {
            return statData.getItems().get(position);
        }

        public boolean isTeamData(int position) {
            return statData.isTeamData();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A single layout per list: team rows when the stat is about teams or is team data,
            // player rows otherwise.
            return new StatsViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(
                            statData.isTeams() || statData.isTeamData() ? R.layout.ranking_item_team : R.layout.ranking_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            StatsViewHolder statsViewHolder = (StatsViewHolder) holder;

            // Ranks of three digits use a smaller size: position 99 shows rank 100 at 12 sp, while
            // position 98 shows 99 at 16 sp.
            statsViewHolder.rank.setTextSize(position + 1 >= 100 ? 12 : 16);
            statsViewHolder.rank.setText("" + (position + 1));
            if (statData.isTeams() || statData.isTeamData()) {
                setupTeam(statsViewHolder, position);
            } else {
                setupPlayer(statsViewHolder, position);
            }
        }

        private void setupTeam(StatsViewHolder statsViewHolder, int position) {
            Integer id = getId(position);
            Team team = SMApplicationCore.getInstance().getTeamById(String.valueOf(getId(position)));

            if (team != null) {

                // The container is emptied and refilled with rank then image, so the order stays
                // the same however often the holder is bound.
                if (isStatsSwap) {
                    statsViewHolder.teamRankContainer.removeAllViews();
                    statsViewHolder.teamRankContainer.addView(statsViewHolder.rank);
                    statsViewHolder.teamRankContainer.addView(statsViewHolder.player);
                }

                // For team rows the player ImageView shows the team's medium image, loaded by the
                // parsed team id.
                TeamImageManager2.getInstance().loadMedium(statsViewHolder.player, Integer.parseInt(team.getId()));
                statsViewHolder.rank.setText(String.valueOf(position + 1));
                statsViewHolder.playerName.setText(team.getName());
                StatItem item = statItemsMap.get(id);
                if (item != null) {
                    // The value text is looked up in the StatItem's text map by this stat's key.
                    statsViewHolder.statValue.setText(item.getText().get(statData.getKey()));
                }
            }
        }

        private void setupPlayer(StatsViewHolder statsViewHolder, int position) {
            Integer id = getId(position);
            // Looks the player up by row id through the fragment, so a PlayerContainer activity
            // takes precedence.
            Player player = getPlayerBytId(getId(position));

            if (isStatsSwap) {
                statsViewHolder.playerRankContainer.removeAllViews();
                statsViewHolder.playerRankContainer.addView(statsViewHolder.rank);

                // Centering rank text within the rank container
                LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) statsViewHolder.rank.getLayoutParams();
                textParam.gravity = Gravity.CENTER;
                statsViewHolder.rank.setLayoutParams(textParam);

                statsViewHolder.playerRankContainer.addView(statsViewHolder.player);
            }
            statsViewHolder.teamName.setText(player != null ? getTeamName(player, id) : "");
            statsViewHolder.playerName.setText(player != null ? player.getFullName() : "");

            // Holders are recycled, so the image is made visible again after a row without a
            // player hid it.
            if (player != null) {
                if (statsViewHolder.player.getVisibility() == View.GONE) {
                    statsViewHolder.player.setVisibility(View.VISIBLE);
                }
                PlayerImageManager.getInstance().loadThumbnail(statsViewHolder.player, player);
            } else {
                statsViewHolder.player.setVisibility(View.GONE);
            }
            StatItem item = statItemsMap.get(id);
            if (item != null) {
                statsViewHolder.statValue.setText(item.getText().get(statData.getKey()));
                // The sub-text for the same key fills the secondary value field.
                statsViewHolder.aveValue.setText(item.getSubText().get(statData.getKey()));
            }
        }

        /**
         * An empty player team id falls back to the StatItem's team id, if there is one. Returns an
         * empty string when the team is unknown.
         */
        private String getTeamName(Player player, Integer id) {
            String teamId = player.getTeamId();
            if (TextUtils.isEmpty(teamId) && statItemsMap.get(id) != null) {
                teamId = String.valueOf(statItemsMap.get(id).getTeamId());
            }

            Team team = SMApplicationCore.getInstance().getTeams().get(teamId);
            if (team != null) {
                return team.getName();
            }

            return "";
        }

        @Override
        public int getItemCount() {
            // Returns 0 for null data or no items, which shows an empty list.
            if (statData != null && !Utils.isEmpty(statData.getItems())) {
                return statData.getItems().size();
            }

            return 0;
        }

        /**
         * ButterKnife requires each bound id to exist, so both ranking_item and ranking_item_team
         * must contain all of these views.
         */
        class StatsViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.rank)
            TextView rank;
            @BindView(R.id.player_image)
            ImageView player;
            @BindView(R.id.player_name)
            TextView playerName;
            @BindView(R.id.team_flag)
            ImageView teamFlag;
            @BindView(R.id.team_name)
            TextView teamName;
            @BindView(R.id.stat_value)
            TextView statValue;
            @BindView(R.id.ave_value)
            TextView aveValue;
            @BindView(R.id.player_rank_container)
            LinearLayout playerRankContainer;
            @BindView(R.id.team_rank_container)
            LinearLayout teamRankContainer;

            public StatsViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        /**
         * Replaces the list that the search filter reads and redraws the rows.
         */
        public void setPlayers(List<Player> players) {
            this.playersList = players;
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            return filter;
        }
    }

    /**
     * Turns off predictive item animations and prints, rather than throws, any exception raised
     * while laying out children; only the single-context constructor is used in this file.
     */
    public class MyLinearLayoutManager extends LinearLayoutManager {
        public MyLinearLayoutManager(Context context) {
            super(context);
        }

        public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
