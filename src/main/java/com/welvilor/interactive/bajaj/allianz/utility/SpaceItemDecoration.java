/*
 * Gives every RecyclerView item a bottom gap of space pixels, and a right gap unless the item sits
 * in the last column.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves a gap below each row, and between the columns of a grid.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int columns;

    public SpaceItemDecoration(int space) {
        this(space, 1);
    }

    public SpaceItemDecoration(int space, int columns) {
        this.space = space;
        this.columns = columns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = space;
        // With three columns, positions 2, 5 and 8 give 2 for position % 3 and get no right gap;
        // with the default single column, 0 == 0 holds for every item, so none get one.
        if (position % columns != columns - 1) {
            outRect.right = space;
        }
    }
}
