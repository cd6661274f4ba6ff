/*
 * Binds collection items to tiles, each with a title, a type line and a 210x210 thumbnail. The
 * header flag, fixed at construction, hides the type line in every tile. getItem exposes the
 * backing item for a position through BaseRecyclerAdapter.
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
import com.telrozo.core.data.CollectionItem;
import com.telrozo.core.ui.BaseRecyclerAdapter;
import com.telrozo.core.util.ImageUtils;
import com.telrozo.core.util.UIUtils;

import java.util.List;

/**
 * A strip of collections: thumbnail and title, with the type line below except in header strips.
 */
public class CollectionsRecyclerAdapter extends RecyclerView.Adapter<CollectionsRecyclerAdapter.ViewHolder> implements BaseRecyclerAdapter {

    /**
     * The list is kept as given, not copied, and its size sets the item count.
     */
    private final List<CollectionItem> items;
    private final boolean isHeader;

    public CollectionsRecyclerAdapter(List<CollectionItem> items, boolean isHeader) {
        this.items = items;
        this.isHeader = isHeader;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CollectionItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtType.setText(item.getTypeTitle());
        // Visibility is set on every bind, not only in the layout, so a recycled holder always
        // matches the flag.
        holder.txtType.setVisibility(isHeader ? View.GONE : View.VISIBLE);

        // The thumbnail URL asks for the 210x210 version, and the collection placeholder drawable
        // is passed to UIUtils.loadImage with it.
        String url = ImageUtils.createVersionedImageUrl(holder.itemView.getContext(), item.getThumbImage(), "210x210");
        UIUtils.loadImage(holder.itemView.getContext(), url, holder.imgThumb, R.drawable.collection_placeholder);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the object bound at that position, so callers can read it through
        // BaseRecyclerAdapter.
        return items.get(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgThumb;
        final TextView txtTitle;
        final TextView txtType;

        ViewHolder(View view) {
            super(view);
            imgThumb = view.findViewById(R.id.img_thumb);
            txtTitle = view.findViewById(R.id.txt_title);
            txtType = view.findViewById(R.id.txt_type);
        }
    }
}
