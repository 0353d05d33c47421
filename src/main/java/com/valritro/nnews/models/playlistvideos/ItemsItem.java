package com.valritro.nnews.models.playlistvideos;

/**
 * One video of a playlist; contentDetails holds its video id.
 */
public class ItemsItem {

    private Snippet snippet;
    private ContentDetails contentDetails;

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }
}
