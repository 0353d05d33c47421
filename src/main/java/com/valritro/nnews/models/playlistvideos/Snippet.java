package com.valritro.nnews.models.playlistvideos;

/**
 * Title and thumbnails of a video of a playlist.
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
