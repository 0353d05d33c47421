package com.valritro.nnews.models.post;

/**
 * Id and name of one of a post's categories.
 */
public class CategoriesDetailItem {

    private int id;
    private String name;

    public String getName() {
        return name;
    }
}
