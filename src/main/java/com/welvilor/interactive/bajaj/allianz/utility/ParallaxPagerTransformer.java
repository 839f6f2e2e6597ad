/*
 * Runs for every page as the pager scrolls. It pads each page by the border on both sides, then
 * shifts the chosen view against the scroll. The shift is one fifth of the view's width per page
 * of offset.
 */
package com.welvilor.interactive.bajaj.allianz.utility;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the view with the given id inside each page more slowly than the page itself.
 */
public class ParallaxPagerTransformer implements ViewPager.PageTransformer {
    private final int viewId;
    private int border = 0;
    private final float speed = 0.2f;

    public ParallaxPagerTransformer(int viewId) {
        this.viewId = viewId;
    }

    public void setBorder(int border) {
        this.border = border;
    }

    @Override
    public void transformPage(View page, float position) {
        // Padding is reapplied each frame, so a setBorder call shows on the next transform.
        page.setPadding(border, 0, border, 0);
        View parallaxView = page.findViewById(viewId);
        // Only pages less than one page away move. At position 0.5 with a 400-pixel-wide view,
        // translationX is -(0.5 × 400 × 0.2) = -40; pages further off keep their last translation.
        if (parallaxView != null && position > -1 && position < 1) {
            parallaxView.setTranslationX(-(position * parallaxView.getWidth() * speed));
        }
    }
}
