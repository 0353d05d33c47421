package com.valritro.nnews.models.videos;

/**
 * The id object of a video search result.
 */
public class Id {

    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
