/*
 * Holds one reservation entry as strings: a header, a body, a url, a file name, videos and an
 * image. Every field is null until set, and the accessors do no checks or parsing.
 */
package com.welvilor.interactive.bajaj.allianz.structure;

import java.io.Serializable;

/**
 * Serializable, so an entry can travel in an Intent or a Bundle; every field is a String, which
 * serializes as well.
 */
public class MyReservationItem implements Serializable {
    private String id;
    private String header;
    private String body;
    private String url;
    /**
     * filename and url are separate strings, and nothing here ties one to the other.
     */
    private String filename;
    private String videos;
    private String image;

    public void setId(String id) {
        this.id = id;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getVideos() {
        return videos;
    }

    public void setVideos(String videos) {
        this.videos = videos;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
