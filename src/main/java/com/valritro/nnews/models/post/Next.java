package com.valritro.nnews.models.post;

/**
 * Id and title of the next post. Only stored, never read.
 */
public class Next {

    private int id;
    private String title;
}
