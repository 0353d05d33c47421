/*
 * Lets Room keep a Cmb2 in one text column by turning it into Gson JSON and parsing that back into
 * a Cmb2.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.category.Cmb2;
import com.google.gson.Gson;

public class CmbConvertor {

    @TypeConverter
    public static Cmb2 fromString(String value) {
        return new Gson().fromJson(value, Cmb2.class);
    }

    @TypeConverter
    public static String fromCmb2(Cmb2 cmb2) {
        return new Gson().toJson(cmb2);
    }
}
