/*
 * Converts a post Content to Gson JSON text for a Room column, and parses that text back into a
 * Content.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.Content;
import com.google.gson.Gson;

public class ContentConvertor {

    @TypeConverter
    public static Content fromString(String value) {
        return new Gson().fromJson(value, Content.class);
    }

    @TypeConverter
    public static String fromContent(Content content) {
        return new Gson().toJson(content);
    }

}
