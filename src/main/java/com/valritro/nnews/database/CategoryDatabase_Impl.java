/*
 * Concrete Room database for CategoryDatabase. createOpenHelper builds the SQLite helper that
 * creates the categories and sections tables. createInvalidationTracker names the same two tables
 * so Room can report changes to them, and categoryDao hands out one CategoryDao_Impl per database.
 * The table names must agree across the CREATE statements, the tracker and clearAllTables.
 */
package com.valritro.nnews.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Written by hand in the shape of Room 2.2.5's generated code, because CategoryDatabase is not
 * processed by room-compiler. The tables match the columns CategoryDao_Impl reads and writes.
 */
public final class CategoryDatabase_Impl extends CategoryDatabase {
  private volatile CategoryDao _categoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 1. onCreate runs only when the database file is new, and onUpgrade runs only
    // if this number rises above a file's stored version.
    final SupportSQLiteOpenHelper.Callback _openCallback = new SupportSQLiteOpenHelper.Callback(1) {
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS makes a repeated run harmless. id is the primary key, so two rows with the
        // same id cannot both be stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`parent` INTEGER NOT NULL, `cmb2` TEXT, `count` INTEGER NOT NULL, `link` TEXT, `name` TEXT, `description` TEXT, `id` INTEGER NOT NULL, `taxonomy` TEXT, `slug` TEXT, PRIMARY KEY(`id`))");
        // order is quoted with backticks because ORDER is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sections` (`name` TEXT, `id` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `order` INTEGER NOT NULL, `img` TEXT, PRIMARY KEY(`id`))");
      }

      @Override
      public void onUpgrade(SupportSQLiteDatabase _db, int oldVersion, int newVersion) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // As the generated code does: isOpen()/close() and the invalidation tracker need these.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }
    };
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the created tables exactly.
    return new InvalidationTracker(this, "categories", "sections");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless main-thread queries were allowed, so callers need
    // a background thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Both deletes run in one transaction. Either both tables are emptied or, if a statement
    // fails, endTransaction rolls back and neither is.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `categories`");
      _db.execSQL("DELETE FROM `sections`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Double-checked locking. The volatile field lets the fast path skip the lock once it is set,
    // and the second check inside the lock stops two threads from each creating a DAO.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }
}
