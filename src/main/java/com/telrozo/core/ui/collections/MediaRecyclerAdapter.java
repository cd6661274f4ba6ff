/*
 * Binds media items to tiles with a title, an artist and a 210x210 image that is always loaded;
 * unlike MediaListRecyclerAdapter, it has no flag to hide the image. The list is used as given, so
 * its size is the item count and getItem returns the bound item.
 */
package com.telrozo.core.ui.collections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrozo.core.R;
import com.telrozo.core.data.MediaItem;
import com.telrozo.core.ui.BaseRecyclerAdapter;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.UIUtils;

import java.util.List;

/**
 * A strip of media items (podcast episodes): image, title and artist.
 */
public class MediaRecyclerAdapter extends RecyclerView.Adapter<MediaRecyclerAdapter.ViewHolder> implements BaseRecyclerAdapter {

    /**
     * Held by reference; changes to the list show only after the adapter is notified.
     */
    private final List<MediaItem> items;

    public MediaRecyclerAdapter(List<MediaItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_media, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtArtist.setText(item.artist);

        // Every tile asks for the 210x210 version of the item's image, the same size as the
        // collection tiles, with the collection placeholder passed to UIUtils.loadImage.
        String url = ImageUtils.createVersionedImageUrl(holder.itemView.getContext(), item.image, "210x210");
        UIUtils.loadImage(holder.itemView.getContext(), url, holder.imgThumb, R.drawable.collection_placeholder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // This is the same item that onBindViewHolder reads at this position.
        return items.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtTitle;
        final TextView txtArtist;

        ViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.img_thumb);
            txtTitle = view.findViewById(R.id.txt_title);
            txtArtist = view.findViewById(R.id.txt_artist);
        }
    }
}
