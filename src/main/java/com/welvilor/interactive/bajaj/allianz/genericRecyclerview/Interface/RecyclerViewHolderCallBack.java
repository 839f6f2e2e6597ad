package com.welvilor.interactive.bajaj.allianz.genericRecyclerview.Interface;

import android.view.ViewGroup;

import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;

/**
 * Creates the holder of a new row.
 */
public interface RecyclerViewHolderCallBack {
    RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
