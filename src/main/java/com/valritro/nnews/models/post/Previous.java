package com.valritro.nnews.models.post;

/**
 * Id and title of the previous post. Only stored, never read.
 */
public class Previous {

    private int id;
    private String title;
}
