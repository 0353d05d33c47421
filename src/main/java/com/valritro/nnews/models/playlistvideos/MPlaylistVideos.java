package com.valritro.nnews.models.playlistvideos;

import java.util.List;

/**
 * One page of a playlist's videos (YouTube "playlistItems"). nextPageToken is null on the last
 * page.
 */
public class MPlaylistVideos {

    private String nextPageToken;
    private List<ItemsItem> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsItem> getItems() {
        return items;
    }
}
