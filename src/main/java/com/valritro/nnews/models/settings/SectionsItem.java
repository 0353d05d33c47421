package com.valritro.nnews.models.settings;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One home section: type 1 is a carousel, 2 a vertical list, anything else a horizontal list. posts
 * are the newest postCount posts of category categoryId.
 */
public class SectionsItem {

    private int type;
    private String title;
    private String image;

    @SerializedName("category_id")
    private int categoryId;

    @SerializedName("post_count")
    private int postCount;

    private List<PostsItem> posts;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getPostCount() {
        return postCount;
    }

    public List<PostsItem> getPosts() {
        return posts;
    }
}
