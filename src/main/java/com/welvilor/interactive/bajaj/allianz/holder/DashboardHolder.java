/*
 * Binds a DashboardTabData to a home tile row. The row's title text shows the tile's title. Its
 * icon is the drawable resource whose name matches imgName, looked up at bind time.
 */
package com.welvilor.interactive.bajaj.allianz.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.DashboardTabData;

/**
 * Shows a home tile: its title and the drawable its image name names.
 */
public class DashboardHolder extends RecyclerViewHolder {
    TextView tv_title;
    ImageView iv_icon;

    public DashboardHolder(View view) {
        super(view);
        tv_title = view.findViewById(R.id.tv_title);
        iv_icon = view.findViewById(R.id.iv_icon);
    }

    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        // Any other item type leaves the row showing whatever it showed before, since a recycled
        // row keeps its old views.
        if (itemObject instanceof DashboardTabData) {
            DashboardTabData data = (DashboardTabData) itemObject;
            tv_title.setText(data.title);
            // getIdentifier returns 0 when no drawable has that name; an imgName of "x" resolves
            // to R.drawable.x.
            iv_icon.setImageResource(context.getResources().getIdentifier(data.imgName, "drawable", context.getPackageName()));
        }
    }
}
