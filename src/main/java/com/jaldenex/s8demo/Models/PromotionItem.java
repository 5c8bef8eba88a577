/*
 * Plain holder for one promotion entry: a heading, a description, a link-out URL and two image
 * URLs. Each is set and read through its own accessor, and each is null until its setter runs.
 */
package com.jaldenex.s8demo.Models;

/**
 * A promotion tile on Home, from LoyaltyLayout's informationTableList.
 */
public class PromotionItem {
    private String description;
    private String heading;
    /**
     * Kept exactly as given, with no check that it parses as a URL, so whatever opens it gets the
     * raw text.
     */
    private String linkOutURL;
    private String thumbnailImageURL;
    private String mediaImageURL;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getLinkOutURL() {
        return linkOutURL;
    }

    public void setLinkOutURL(String linkOutURL) {
        this.linkOutURL = linkOutURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }

    public String getMediaImageURL() {
        return mediaImageURL;
    }

    public void setMediaImageURL(String mediaImageURL) {
        this.mediaImageURL = mediaImageURL;
    }
}
