package com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface;

import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;

/**
 * Told of a tap on a row, with the row's item and position.
 */
public interface RecyclerItemClickListener {
    void onRecyclerItemClicked(RecyclerViewHolder holder, Object itemObject, int itemPosition);
}
