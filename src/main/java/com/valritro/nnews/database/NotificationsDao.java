/*
 * Room DAO for the notifications table: read all rows, delete one, insert one. Room builds the
 * implementation from these annotations.
 */
package com.valritro.nnews.database;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.valritro.nnews.models.Notification;

import java.util.List;

/**
 * Access to the received notifications.
 */
@Dao
public interface NotificationsDao {

    /**
     * Newest first.
     */
    @Query("SELECT * FROM notifications ORDER BY id DESC")
    List<Notification> getAll();

    /**
     * Room matches the row by the object's primary key; the other fields are not compared.
     */
    @Delete
    void deleteNotification(Notification notification);

    @Insert
    void insert(Notification notification);
}
