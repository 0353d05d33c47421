/*
 * Lets Room store a list of CategoriesDetailItem objects in one text column as a Gson JSON array,
 * and rebuilds the list from it.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.CategoriesDetailItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CategoryConvertors {

    @TypeConverter
    public static List<CategoriesDetailItem> fromString(String value) {
        // A class literal cannot carry the element type, so this TypeToken captures
        // ArrayList<CategoriesDetailItem> for Gson.
        Type listType = new TypeToken<ArrayList<CategoriesDetailItem>>() { }.getType();
        return new Gson().fromJson(value, listType);
    }

    @TypeConverter
    public static String fromArrayList(List<CategoriesDetailItem> list) {
        return new Gson().toJson(list);
    }
}
