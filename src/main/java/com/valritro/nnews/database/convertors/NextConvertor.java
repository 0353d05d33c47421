/*
 * Lets Room keep a Next in one text column by turning it into Gson JSON and parsing that back into
 * a Next.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.Next;
import com.google.gson.Gson;

public class NextConvertor {

    @TypeConverter
    public static Next fromString(String value) {
        return new Gson().fromJson(value, Next.class);
    }

    @TypeConverter
    public static String fromNext(Next next) {
        return new Gson().toJson(next);
    }
}
