/*
 * Declares Room queries and inserts for the categories and sections tables. Inserts replace rows
 * whose key already exists, categories are listed by name or found by id, and sections come back
 * sorted by their order column, either all of them or only the enabled ones.
 */
package com.valritro.nnews.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valritro.nnews.models.category.Category;
import com.valritro.nnews.models.category.Sections;

import java.util.List;

@Dao
public interface CategoryDao {

    /**
     * With REPLACE, saving a row whose key already exists drops the old row and writes the new
     * one, so storing a fresh list again refreshes what is there.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAllCategories(List<Category> categoryList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertAllSections(List<Sections> sectionsList);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertSection(Sections sections);

    @Query("SELECT * FROM categories ORDER BY categories.name ASC")
    public List<Category> getAll();

    @Query("SELECT * FROM categories WHERE categories.id = :id")
    public List<Category> findCategoryById(String id);

    /**
     * order is quoted with backticks because ORDER is an SQL keyword.
     */
    @Query("SELECT * FROM sections ORDER BY sections.`order` ASC")
    public List<Sections> getAllSections();

    @Query("SELECT * FROM sections WHERE sections.enabled = 1 ORDER BY sections.`order` ASC ")
    public List<Sections> getAllCheckedSections();
}
