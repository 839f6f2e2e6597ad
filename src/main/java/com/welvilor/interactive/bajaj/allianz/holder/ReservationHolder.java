/*
 * Binds a MyReservationItem's header and body to two TextViews in a list row; the constructor
 * looks the views up once through init and setData fills them on each bind.
 */
package com.welvilor.interactive.bajaj.allianz.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;

public class ReservationHolder extends RecyclerViewHolder {
    View view;
    TextView tv_header,tv_body;
    public ReservationHolder(View view) {
        super(view);
        this.view=view;
        init();
    }

    /**
     * Called from the constructor, so the views exist before any setData call.
     */
    public void init()
    {
        tv_header=view.findViewById(R.id.tv_header);
        tv_body=view.findViewById(R.id.tv_body);
    }
    /**
     * Items of any other type leave both TextViews as they were.
     */
    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        if(itemObject instanceof MyReservationItem)
        {
            tv_header.setText(((MyReservationItem) itemObject).getHeader());
            tv_body.setText(((MyReservationItem) itemObject).getBody());
        }

    }
}
