package com.valritro.nnews.models.post;

import com.google.gson.annotations.SerializedName;

/**
 * A post's featured image: the full-size source and a thumbnail-size URL.
 */
public class BetterFeaturedImage {

    @SerializedName("source_url")
    private String sourceUrl;

    @SerializedName("post_thumbnail")
    private String postThumbnail;

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getPostThumbnail() {
        return postThumbnail;
    }
}
