package com.valritro.nnews.models.videos;

/**
 * The high-resolution thumbnail of a YouTube item.
 */
public class High {

    private String url;

    public String getUrl() {
        return url;
    }
}
