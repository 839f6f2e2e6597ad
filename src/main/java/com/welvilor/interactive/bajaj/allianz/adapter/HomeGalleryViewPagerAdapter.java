/*
 * Turns a list of GalleryItem into slider pages. Each page inflates the row_slider layout and
 * loads its image through Glide. The page view itself serves as the pager's key object, which
 * isViewFromObject and destroyItem rely on. The adapter reads the list it was given, so the list's
 * size at any moment is the page count.
 */
package com.welvilor.interactive.bajaj.allianz.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welvilor.interactive.bajaj.allianz.R;
import com.welvilor.interactive.bajaj.allianz.structure.GalleryItem;

import java.util.ArrayList;

/**
 * The home's slider: one page per image url.
 */
public class HomeGalleryViewPagerAdapter extends PagerAdapter {
    Context context;
    ArrayList<GalleryItem> list_gallery;

    public HomeGalleryViewPagerAdapter(Context context, ArrayList<GalleryItem> list_gallery) {
        this.context = context;
        this.list_gallery = list_gallery;
    }

    @Override
    public int getCount() {
        return list_gallery.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflates with attachToRoot false and adds the page itself below, so the page is added to
        // the container exactly once.
        View page = LayoutInflater.from(context).inflate(R.layout.row_slider, container, false);
        ImageView iv_pager_item = page.findViewById(R.id.iv_pager_item);
        // While the image loads and when it fails, social_default is shown; dontAnimate stops a
        // fade between the two.
        Glide.with(context)
                .load(list_gallery.get(position).getImg())
                .placeholder(R.drawable.social_default)
                .error(R.drawable.social_default)
                .dontAnimate()
                .into(iv_pager_item);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page that instantiateItem returned, so removing it frees that page's
        // view.
        container.removeView((View) object);
    }
}
