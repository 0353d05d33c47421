package com.valritro.nnews.models.playlistvideos;

import com.valritro.nnews.models.playlist.Thumbnails;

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
