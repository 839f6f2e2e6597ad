/*
 * Holds one image string, which the home slider passes to Glide.
 */
package com.welvilor.interactive.bajaj.allianz.structure;

public class GalleryItem {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
