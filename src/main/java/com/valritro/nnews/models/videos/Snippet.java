package com.valritro.nnews.models.videos;

import com.valritro.nnews.models.playlist.Thumbnails;

/**
 * Title and thumbnails of a video search result.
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
