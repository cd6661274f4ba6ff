package com.telrozo.core.ui;

/**
 * A RecyclerView adapter whose rows can be read back by position, as the item click handlers do.
 */
public interface BaseRecyclerAdapter {

    Object getItem(int position);
}
