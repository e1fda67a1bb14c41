package com.beldano.sdk.ui.view.recycler;

/**
 * Told when a list item is tapped: its position, its model, a tag telling which part was tapped (0 for the
 * whole item) and its view holder.
 */
public interface RecyclerItemCallback<T, H> {
    void onItemClick(int position, T model, int tag, H holder);
}
