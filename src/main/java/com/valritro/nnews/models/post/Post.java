/*
 * Post is the single model for posts fetched with getPosts or getPost and for posts kept in the
 * local posts table. Gson fills fields by their JSON names. Room reads and writes them through the
 * getter and setter pairs, so the two must stay in step with the fields. Renaming a field changes
 * both its JSON mapping and its column.
 */
package com.valritro.nnews.models.post;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One post of wp/v2/posts, also a row of the "posts" table of PostsDatabase (saved posts). The
 * object fields are stored through the converters registered on PostsDatabase.
 */
@Entity(tableName = "posts")
public class Post {

    /**
     * The site's post id is the key, not a Room-generated one, so saving a post that is already
     * stored targets the same row.
     */
    @PrimaryKey
    private int id;

    private String date;
    private String link;
    private String comment_status;

    /**
     * Stays 0 when the response has no comment_count.
     */
    @SerializedName("comment_count")
    private int commentCount;

    /**
     * Category ids as the site sends them. In the table they become one text column, for example
     * [3, 7] becomes ,3,7,, so a lookup by a single id can match with LIKE.
     */
    private List<Integer> categories;
    private Title title;
    private Content content;
    private Excerpt excerpt;

    /**
     * Null when the JSON has no better_featured_image, so read the image URLs only after a null
     * check.
     */
    @SerializedName("better_featured_image")
    private BetterFeaturedImage betterFeaturedImage;

    /**
     * Names of the post's categories, nested objects parsed by Gson; may be null when the key is
     * absent.
     */
    @SerializedName("categories_detail")
    private List<CategoriesDetailItem> categoriesDetail;

    private Next next;
    private Previous previous;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getComment_status() {
        return comment_status;
    }

    public void setComment_status(String comment_status) {
        this.comment_status = comment_status;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public Excerpt getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(Excerpt excerpt) {
        this.excerpt = excerpt;
    }

    public BetterFeaturedImage getBetterFeaturedImage() {
        return betterFeaturedImage;
    }

    public void setBetterFeaturedImage(BetterFeaturedImage betterFeaturedImage) {
        this.betterFeaturedImage = betterFeaturedImage;
    }

    public List<CategoriesDetailItem> getCategoriesDetail() {
        return categoriesDetail;
    }

    public void setCategoriesDetail(List<CategoriesDetailItem> categoriesDetail) {
        this.categoriesDetail = categoriesDetail;
    }

    public Next getNext() {
        return next;
    }

    public void setNext(Next next) {
        this.next = next;
    }

    public Previous getPrevious() {
        return previous;
    }

    public void setPrevious(Previous previous) {
        this.previous = previous;
    }
}
