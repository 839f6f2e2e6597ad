package com.welvilor.interactive.bajaj.allianz.genericRecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of every row holder; RecyclerViewAdapter binds each row through setData.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Shows the item in this row. Holders override it and call super first.
     */
    protected void setData(Context context, Object itemObject) {
    }
}
