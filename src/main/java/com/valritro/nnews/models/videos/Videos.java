package com.valritro.nnews.models.videos;

import java.util.List;

/**
 * One page of videos found by a YouTube "search" with type=video. nextPageToken is null on the
 * last page.
 */
public class Videos {

    private String nextPageToken;
    private List<ItemsItem> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public List<ItemsItem> getItems() {
        return items;
    }
}
