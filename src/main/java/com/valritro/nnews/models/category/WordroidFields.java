package com.valritro.nnews.models.category;

import com.google.gson.annotations.SerializedName;

/**
 * The "category_fields" of a category's cmb2 object. hideCategory is "on" for a hidden category.
 */
public class WordroidFields {

    @SerializedName("category_image")
    private String categoryImage;

    @SerializedName("hide_category")
    private String hideCategory;

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getHideCategory() {
        return hideCategory;
    }
}
