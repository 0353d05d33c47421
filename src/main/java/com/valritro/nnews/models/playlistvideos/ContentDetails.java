package com.valritro.nnews.models.playlistvideos;

/**
 * The video id of a playlist item.
 */
public class ContentDetails {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
