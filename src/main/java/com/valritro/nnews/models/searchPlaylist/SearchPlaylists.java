package com.valritro.nnews.models.searchPlaylist;

import java.util.List;

/**
 * The playlists found by a YouTube "search" with type=playlist.
 */
public class SearchPlaylists {

    private List<ItemsItem> items;

    public List<ItemsItem> getItems() {
        return items;
    }
}
