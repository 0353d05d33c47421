package com.valritro.nnews.database.convertors;

import androidx.room.TypeConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Room type converter that stores a post's category ids as one text column with a comma before
 * and after every id, e.g. ",3,7,", so that PostsDao.findPostsByTag can match ",3," with LIKE.
 */
public class CategoryIdsConvertor {

    @TypeConverter
    public static List<Integer> fromString(String value) {
        // Null input returns null.
        if (value == null) {
            return null;
        }
        List<Integer> list = new ArrayList<>();
        for (String id : value.split(",")) {
            if (!id.isEmpty()) {
                list.add(Integer.valueOf(id));
            }
        }
        return list;
    }

    @TypeConverter
    public static String fromList(List<Integer> list) {
        if (list == null) {
            return null;
        }
        StringBuilder ids = new StringBuilder(",");
        for (Integer id : list) {
            ids.append(id).append(',');
        }
        return ids.toString();
    }
}
