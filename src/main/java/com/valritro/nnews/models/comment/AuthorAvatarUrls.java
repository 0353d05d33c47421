package com.valritro.nnews.models.comment;

import com.google.gson.annotations.SerializedName;

/**
 * Avatar URLs of a comment's author, keyed by size in pixels. Only the 96 px one is read.
 */
public class AuthorAvatarUrls {

    @SerializedName("96")
    private String jsonMember96;

    public String getJsonMember96() {
        return jsonMember96;
    }
}
