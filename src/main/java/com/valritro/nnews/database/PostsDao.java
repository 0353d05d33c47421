package com.valritro.nnews.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valritro.nnews.models.post.Post;

import java.util.List;

/**
 * Access to the saved posts. Saving a post again replaces the stored copy.
 */
@Dao
public interface PostsDao {

    @Query("SELECT * FROM posts")
    List<Post> getAll();

    @Delete
    void delete(Post post);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(Post... posts);

    /**
     * Saved posts in the category whose id is tag (e.g. "3"). The categories column holds the ids
     * as ",3,7," (CategoryIdsConvertor). A null tag matches nothing.
     */
    @Query("SELECT * FROM posts WHERE categories LIKE '%,' || :tag || ',%'")
    List<Post> findPostsByTag(String tag);
}
