/*
 * Comment is filled by Gson from the comments endpoint and exposes only getters. The nested
 * content and avatar objects stay null when the JSON omits them.
 */
package com.valritro.nnews.models.comment;

import com.google.gson.annotations.SerializedName;

/**
 * One comment of wp/v2/comments. parent is 0 for a top-level comment.
 */
public class Comment {

    private int id;
    private int post;
    private int parent;

    @SerializedName("author_name")
    private String authorName;

    private String date;
    private Content content;

    @SerializedName("author_avatar_urls")
    private AuthorAvatarUrls authorAvatarUrls;

    /**
     * Stays 0 when the response carries no child_comment_count.
     */
    @SerializedName("child_comment_count")
    private int childCommentCount;

    public int getId() {
        return id;
    }

    public int getPost() {
        return post;
    }

    public int getParent() {
        return parent;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getDate() {
        return date;
    }

    public Content getContent() {
        return content;
    }

    public AuthorAvatarUrls getAuthorAvatarUrls() {
        return authorAvatarUrls;
    }

    public int getChildCommentCount() {
        return childCommentCount;
    }
}
