/*
 * Room database for the Notification entity table in the file "notifications-database".
 * getAppDatabase builds it on the first call and returns that same object afterwards.
 */
package com.valritro.nnews.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valritro.nnews.models.Notification;

/**
 * The received push notifications, one database per process.
 */
@Database(entities = {Notification.class}, version = 1, exportSchema = false)
public abstract class NotificationsDatabase extends RoomDatabase {

    // Guarded by the synchronized getter, so two threads asking at once still get one instance.
    private static NotificationsDatabase INSTANCE;

    public abstract NotificationsDao notificationsDao();

    public static synchronized NotificationsDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            // The application context is used so the stored instance does not keep an activity
            // alive.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                    NotificationsDatabase.class, "notifications-database").build();
        }
        return INSTANCE;
    }
}
