package com.valritro.nnews.models.playlist;

/**
 * Title and thumbnails of a playlist, also of a playlist found by a search.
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
