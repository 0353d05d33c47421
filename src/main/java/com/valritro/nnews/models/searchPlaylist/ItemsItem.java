/*
 * Pairs a search result's playlist id with the same title-and-thumbnails Snippet type that the
 * playlists model uses.
 */
package com.valritro.nnews.models.searchPlaylist;

import com.valritro.nnews.models.playlist.Snippet;

/**
 * One playlist found by a search.
 */
public class ItemsItem {

    /**
     * The playlist id is nested here and is read as getId().getPlaylistId().
     */
    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
