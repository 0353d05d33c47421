package com.valritro.nnews.models.post;

/**
 * A post's title, as rendered HTML.
 */
public class Title {

    private String rendered;

    public String getRendered() {
        return rendered;
    }

    public void setRendered(String rendered) {
        this.rendered = rendered;
    }
}
