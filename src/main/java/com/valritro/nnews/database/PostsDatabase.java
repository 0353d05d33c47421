/*
 * Room database for the Post entity in the file "posts-database". The eight classes in
 * @TypeConverters let Room store Post's nested field types as single columns, and they apply to
 * every DAO of this database. getAppDatabase builds the instance once and returns it afterwards.
 */
package com.valritro.nnews.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.valritro.nnews.database.convertors.BetterFeaturedImageConvertor;
import com.valritro.nnews.database.convertors.CategoryConvertors;
import com.valritro.nnews.database.convertors.CategoryIdsConvertor;
import com.valritro.nnews.database.convertors.ContentConvertor;
import com.valritro.nnews.database.convertors.ExcerptConvertor;
import com.valritro.nnews.database.convertors.NextConvertor;
import com.valritro.nnews.database.convertors.PreviousConvertor;
import com.valritro.nnews.database.convertors.TitleConvertor;
import com.valritro.nnews.models.post.Post;

/**
 * The posts saved for offline reading, one database per process.
 */
@Database(entities = {Post.class}, version = 1, exportSchema = false)
@TypeConverters({TitleConvertor.class, ContentConvertor.class, ExcerptConvertor.class,
        BetterFeaturedImageConvertor.class, CategoryConvertors.class, NextConvertor.class,
        PreviousConvertor.class, CategoryIdsConvertor.class})
public abstract class PostsDatabase extends RoomDatabase {

    // Set only inside the synchronized getAppDatabase, so concurrent first calls create one
    // database.
    private static PostsDatabase INSTANCE;

    public abstract PostsDao postsDao();

    public static synchronized PostsDatabase getAppDatabase(Context context) {
        // Built with the application context. Later calls return the same instance and ignore
        // their context argument.
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), PostsDatabase.class,
                    "posts-database").build();
        }
        return INSTANCE;
    }
}
