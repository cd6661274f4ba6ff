/*
 * Binds each Player in the list to a team_player_item row, showing the player's head-shot
 * thumbnail, full name and number. PlayerViewHolder looks up its three views once per inflated
 * row, so each bind only sets text and starts an image load. getItem gives BaseRecyclerAdapter
 * callers a bounds-checked lookup.
 */
package com.telrozo.core.ui.team;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.data.Player;
import com.telrozo.core.image.PlayerImageManager;
import com.telrozo.core.ui.BaseRecyclerAdapter;

import java.util.List;

/**
 * The squad grid: each player's head shot, name and jumper number, in the order given.
 */
public class TeamPlayersRecyclerViewAdapter extends RecyclerView.Adapter<TeamPlayersRecyclerViewAdapter.PlayerViewHolder> implements BaseRecyclerAdapter {

    /**
     * The adapter holds this list itself, so any change to it must be followed by a notify call
     * before the grid redraws.
     */
    private final List<Player> players;

    public TeamPlayersRecyclerViewAdapter(List<Player> players) {
        this.players = players;
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlayerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.team_player_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PlayerViewHolder holder, int position) {
        Player player = players.get(position);
        holder.name.setText(player.getFullName());
        holder.number.setText(player.getNumber(holder.itemView.getContext()));
        // A recycled holder gets a new load on every bind, so its image always follows the player
        // now bound to it.
        PlayerImageManager.getInstance().loadThumbnail(holder.image, player);
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public Player getItem(int position) {
        // A position outside the list, such as RecyclerView.NO_POSITION (-1), returns null instead
        // of throwing.
        return position >= 0 && position < players.size() ? players.get(position) : null;
    }

    static class PlayerViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView number;

        PlayerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.team_player_image);
            name = itemView.findViewById(R.id.team_player_name);
            number = itemView.findViewById(R.id.team_player_number);
        }
    }
}
