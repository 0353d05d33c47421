package com.valritro.nnews.models.searchPlaylist;

/**
 * Title and thumbnails of a playlist search result.
 */
public class Snippet {

    private String title;
    private Thumbnails thumbnails;

    public String getTitle() {
        return title;
    }

    public Thumbnails getThumbnails() {
        return thumbnails;
    }
}
