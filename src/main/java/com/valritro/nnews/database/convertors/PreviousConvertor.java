/*
 * Converts a Previous to Gson JSON text for a Room column, and parses that text back into a
 * Previous object.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.Previous;
import com.google.gson.Gson;

public class PreviousConvertor {

    @TypeConverter
    public static Previous fromString(String value) {
        return new Gson().fromJson(value, Previous.class);
    }

    @TypeConverter
    public static String fromPrevious(Previous previous) {
        return new Gson().toJson(previous);
    }
}
