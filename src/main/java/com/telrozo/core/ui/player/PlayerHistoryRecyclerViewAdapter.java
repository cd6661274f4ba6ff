/*
 * Flattens the history lists into one mixed item list in the constructor: a String for each list
 * followed by that list's match objects. The item's runtime type decides the view type, and every
 * row uses the same layout, with titles bold on their own background.
 */
package com.telrozo.core.ui.player;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.data.types.PlayerProfileDataOld;
import com.telrozo.core.ui.BaseRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's past matches: each list's title (a String item) followed by its matches
 * (PlayerProfileDataOld.HistoryMatch items).
 */
public class PlayerHistoryRecyclerViewAdapter extends RecyclerView.Adapter<PlayerHistoryRecyclerViewAdapter.ViewHolder> implements BaseRecyclerAdapter {

    private static final int TYPE_TITLE = 0;
    private static final int TYPE_MATCH = 1;

    private final List<Object> items = new ArrayList<>();

    public PlayerHistoryRecyclerViewAdapter(ArrayList<PlayerProfileDataOld.HistoryMatchList> historyMatchLists) {
        for (PlayerProfileDataOld.HistoryMatchList list : historyMatchLists) {
            // A null title becomes "" so each list still gets a title row that the String test
            // recognises; a list with null matches adds only its title.
            items.add(list.getTitle() != null ? list.getTitle() : "");
            if (list.getMatches() != null) items.addAll(list.getMatches());
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a String is treated as a match, and onBindViewHolder casts it to
        // HistoryMatch.
        return items.get(position) instanceof String ? TYPE_TITLE : TYPE_MATCH;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_player_history, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // Title styling is set once when the holder is made; RecyclerView reuses holders only for
        // rows of the same view type, so match rows never get the bold title look.
        if (viewType == TYPE_TITLE) {
            holder.txtHistory.setTypeface(Typeface.DEFAULT_BOLD);
            view.setBackgroundResource(R.color.player_history_title_background);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        holder.txtHistory.setText(item instanceof String ? (String) item : ((PlayerProfileDataOld.HistoryMatch) item).getVsMatchString());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtHistory;

        ViewHolder(View view) {
            super(view);
            txtHistory = view.findViewById(R.id.txt_history);
        }
    }
}
