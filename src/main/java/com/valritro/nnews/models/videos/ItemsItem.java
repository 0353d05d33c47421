package com.valritro.nnews.models.videos;

/**
 * One video found by a search.
 */
public class ItemsItem {

    private Id id;
    private Snippet snippet;

    public Id getId() {
        return id;
    }

    public Snippet getSnippet() {
        return snippet;
    }
}
