package com.valritro.nnews.models.post;

/**
 * A post's body, as rendered HTML.
 */
public class Content {

    private String rendered;

    public String getRendered() {
        return rendered;
    }
}
