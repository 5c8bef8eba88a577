/*
 * Plain holder for one carousel page's two image URLs, set through setters; both stay null until
 * set.
 */
package com.jaldenex.s8demo.Models;

/**
 * A carousel page on Home, from LoyaltyLayout's carouselPlayList.
 */
public class carouselPlayList {
    private String mediaImageURL;
    private String thumbnailImageURL;

    /**
     * Returns null until setMediaImageURL has been called.
     */
    public String getMediaImageURL() {
        return mediaImageURL;
    }

    public void setMediaImageURL(String mediaImageURL) {
        this.mediaImageURL = mediaImageURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }
}
