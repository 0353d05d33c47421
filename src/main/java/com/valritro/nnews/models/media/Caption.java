package com.valritro.nnews.models.media;

/**
 * A media item's caption, as rendered HTML.
 */
public class Caption {

    private String rendered;

    public String getRendered() {
        return rendered;
    }
}
