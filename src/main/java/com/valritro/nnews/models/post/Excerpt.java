package com.valritro.nnews.models.post;

/**
 * A post's excerpt, as rendered HTML. Only stored, never read.
 */
public class Excerpt {

    private String rendered;
}
