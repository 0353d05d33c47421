/*
 * Gson fills one entry of the YouTube playlists response: the id, the snippet's title and
 * thumbnails, and the video count.
 */
package com.valritro.nnews.models.playlist;

/**
 * One playlist; id is the playlist id.
 */
public class ItemsItem {

    private String id;
    private Snippet snippet;
    private ContentDetails contentDetails;

    public String getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }

    public ContentDetails getContentDetails() {
        return contentDetails;
    }
}
