package com.valritro.nnews.models.comment;

/**
 * A comment's text, as rendered HTML.
 */
public class Content {

    private String rendered;

    public String getRendered() {
        return rendered;
    }
}
