/*
 * Binds a MyReservationItem to a video row: header and body text plus a picture from the item's
 * image field, loaded with Glide. Views are found once in init from the constructor, and setData
 * fills them on each bind.
 */
package com.welvilor.interactive.bajaj.allianz.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.bajaj.allianz.structure.MyReservationItem;

public class VideosHolder extends RecyclerViewHolder {
    View view;
    TextView tv_header,tv_body;
    ImageView tv_image;
    public VideosHolder(View view) {
        super(view);
        this.view=view;
        init();
    }

    public void init()
    {
        tv_header=view.findViewById(R.id.tv_header);
        tv_body=view.findViewById(R.id.tv_body);
        tv_image=view.findViewById(R.id.tv_image);
    }
    protected void setData(Context context, Object itemObject) {
        super.setData(context, itemObject);
        // Other item types leave the row untouched.
        if(itemObject instanceof MyReservationItem)
        {
            tv_header.setText(((MyReservationItem) itemObject).getHeader());
            tv_body.setText(((MyReservationItem) itemObject).getBody());
            // The picture view is made visible on every bind before loading; social_default is
            // shown while loading and when loading fails.
            tv_image.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(((MyReservationItem) itemObject).getImage())
                    .placeholder(R.drawable.social_default)
                    .error(R.drawable.social_default)
                    .dontAnimate()
                    .into(tv_image);
        }

    }
}
