/*
 * Binds each drive of the live match timeline to a row: the drive title, then all its events
 * joined into one text block. Events are written in list order, one per line, and the block is
 * hidden when a drive has none.
 */
package com.telrozo.core.ui.match;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.data.types.LiveMatchOld;
import com.telrozo.core.ui.BaseRecyclerAdapter;

import java.util.ArrayList;

/**
 * One row a drive: its title, then its events, one line each ("time title").
 */
public class MatchActionDrivesListAdapter extends RecyclerView.Adapter<MatchActionDrivesListAdapter.ViewHolder> implements BaseRecyclerAdapter {

    private final ArrayList<LiveMatchOld.ActionTimelineDrive> drives;

    public MatchActionDrivesListAdapter(ArrayList<LiveMatchOld.ActionTimelineDrive> drives) {
        this.drives = drives;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_match_action_drive, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LiveMatchOld.ActionTimelineDrive drive = drives.get(position);
        holder.txtTitle.setText(drive.getTitle());

        // The text is built fresh on each bind, so a recycled row never carries text from an
        // earlier drive.
        StringBuilder events = new StringBuilder();
        if (drive.getEvents() != null) {
            for (LiveMatchOld.Event event : drive.getEvents()) {
                // A newline goes before every event but the first, so the text has no leading or
                // trailing break.
                if (events.length() > 0) events.append('\n');
                // Time and title are split by two spaces, so events at 12:30 and 14:05 give "12:30
                // Touchdown" and "14:05  Field goal" on two lines.
                events.append(event.getTime()).append("  ").append(event.getTitle());
            }
        }
        holder.txtEvents.setText(events);
        // A null or empty event list leaves the builder empty, so the events view is hidden rather
        // than showing a blank line.
        holder.txtEvents.setVisibility(events.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return drives.size();
    }

    @Override
    public Object getItem(int position) {
        return drives.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtEvents;

        ViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txt_drive_title);
            txtEvents = view.findViewById(R.id.txt_drive_events);
        }
    }
}
