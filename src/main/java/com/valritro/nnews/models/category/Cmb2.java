package com.valritro.nnews.models.category;

import com.google.gson.annotations.SerializedName;

/**
 * The "cmb2" object of a category: the custom fields set on it in the site's admin.
 */
public class Cmb2 {

    @SerializedName("category_fields")
    private WordroidFields wordroidFields;

    public WordroidFields getWordroidFields() {
        return wordroidFields;
    }
}
