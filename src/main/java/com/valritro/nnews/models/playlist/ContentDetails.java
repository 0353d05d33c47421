package com.valritro.nnews.models.playlist;

/**
 * Number of videos in a playlist.
 */
public class ContentDetails {

    private int itemCount;

    public int getItemCount() {
        return itemCount;
    }
}
