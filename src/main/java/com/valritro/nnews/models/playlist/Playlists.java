package com.valritro.nnews.models.playlist;

import java.util.List;

/**
 * One page of a channel's playlists (YouTube "playlists"). nextPageToken is null on the last page.
 */
public class Playlists {

    private List<ItemsItem> items;
    private String nextPageToken;

    public List<ItemsItem> getItems() {
        return items;
    }

    public String getNextPageToken() {
        return nextPageToken;
    }
}
