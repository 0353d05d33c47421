package com.valritro.nnews.models.searchPlaylist;

/**
 * The id object of a playlist search result.
 */
public class Id {

    private String playlistId;

    public String getPlaylistId() {
        return playlistId;
    }
}
