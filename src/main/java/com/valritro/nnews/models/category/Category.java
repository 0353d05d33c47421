/*
 * Category is a plain data holder. Gson fills it from the categories endpoint, and Room reads and
 * writes it as a table row through its getter and setter pairs. Room needs those pairs to reach
 * the private fields, so any new column must come with both methods.
 */
package com.valritro.nnews.models.category;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One category of wp/v2/categories, also a row of the "categories" table. The fields are declared
 * in the column order that CategoryDao_Impl binds.
 */
@Entity(tableName = "categories")
public class Category {

    /**
     * Id of the parent category, as sent by the site.
     */
    private int parent;
    /**
     * Stays null when the JSON has no cmb2 object, so callers must check it before reading the
     * image or hide flag.
     */
    private Cmb2 cmb2;
    /**
     * Number of posts in the category as reported by the site; it is not computed locally.
     */
    private int count;
    private String link;
    private String name;
    private String description;
    /**
     * The site's category id is the key, so Room does not generate it; it must already be set when
     * a row is inserted.
     */
    @PrimaryKey
    private int id;
    private String taxonomy;
    private String slug;

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public Cmb2 getCmb2() {
        return cmb2;
    }

    public void setCmb2(Cmb2 cmb2) {
        this.cmb2 = cmb2;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(String taxonomy) {
        this.taxonomy = taxonomy;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
