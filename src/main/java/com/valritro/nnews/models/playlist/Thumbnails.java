package com.valritro.nnews.models.playlist;

/**
 * Thumbnails of a YouTube item. Only the high-resolution one is read.
 */
public class Thumbnails {

    private High high;

    public High getHigh() {
        return high;
    }
}
