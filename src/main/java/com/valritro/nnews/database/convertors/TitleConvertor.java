/*
 * Stores a Title in Room as only its rendered text; reading back wraps that text in a new Title,
 * so only the rendered value survives.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.Title;

public class TitleConvertor {

    @TypeConverter
    public static Title fromString(String value) {
        Title title = new Title();
        title.setRendered(value);
        return title;
    }

    @TypeConverter
    public static String fromTitle(Title title) {
        return title.getRendered();
    }
}
