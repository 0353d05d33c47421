package com.valritro.nnews.database;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The categories and home sections, one database per process. It has no @Database annotation on
 * purpose: room-compiler would regenerate the checked-in CategoryDao_Impl, so its implementation,
 * CategoryDatabase_Impl, is written by hand.
 */
public abstract class CategoryDatabase extends RoomDatabase {

    private static CategoryDatabase INSTANCE;

    public abstract CategoryDao categoryDao();

    public static synchronized CategoryDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), CategoryDatabase.class,
                    "category-database").build();
        }
        return INSTANCE;
    }
}
