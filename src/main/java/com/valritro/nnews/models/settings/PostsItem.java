package com.valritro.nnews.models.settings;

/**
 * A post shown in a home section: id, title and image URL (img may be null).
 */
public class PostsItem {

    private int id;
    private String title;
    private String img;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
