/*
 * Converts a post Excerpt to Gson JSON text for a Room column, and parses that text back into an
 * Excerpt.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.Excerpt;
import com.google.gson.Gson;

public class ExcerptConvertor {

    @TypeConverter
    public static Excerpt fromString(String value) {
        return new Gson().fromJson(value, Excerpt.class);
    }

    @TypeConverter
    public static String fromExcerpt(Excerpt excerpt) {
        return new Gson().toJson(excerpt);
    }
}
