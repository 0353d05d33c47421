/*
 * Lets Room store a BetterFeaturedImage in one text column by writing it out as Gson JSON and
 * parsing that JSON back into the same class.
 */
package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import com.valritro.nnews.models.post.BetterFeaturedImage;
import com.google.gson.Gson;

public class BetterFeaturedImageConvertor {
    @TypeConverter
    public static BetterFeaturedImage fromString(String value) {
        return new Gson().fromJson(value, BetterFeaturedImage.class);
    }

    @TypeConverter
    public static String fromBetterFeaturedImage(BetterFeaturedImage image) {
        return new Gson().toJson(image);
    }
}
