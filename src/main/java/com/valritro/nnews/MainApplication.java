/*
 * Starts OneSignal when the process starts and registers PushReceivedHandler, which turns each
 * received push into a Notification row. The static fields hold state that the screens share, such
 * as isFirstPostLoaded, which DetailActivity resets.
 */
package com.valritro.nnews;

import android.app.Application;
import android.os.AsyncTask;

import com.onesignal.OSNotification;
import com.onesignal.OneSignal;
import com.valritro.nnews.database.NotificationsDatabase;
import com.valritro.nnews.models.Notification;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the app-wide state shared by the screens and stores every received push in the
 * notifications database.
 */
public class MainApplication extends Application {

    /**
     * Static fields live as long as the process, so their values are shared across screens and
     * lost when the process ends.
     */
    public static List<Integer> post_id = new ArrayList<>();
    public static boolean isMainFragmentLoaded;
    public static boolean isSimpleHomeWithSliderLoaded;
    public static boolean isViewPagerLoaded;
    public static boolean isFirstPostLoaded;

    @Override
    public void onCreate() {
        super.onCreate();
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new PushReceivedHandler(this))
                .init();
    }

    /**
     * Stores a push as a Notification. Its additional data gives the type (1 post, 2 url,
     * 3 message) with post_id, url, or msg_title and msg_body.
     */
    public static class PushReceivedHandler implements OneSignal.NotificationReceivedHandler {
        private final Application application;

        /**
         * The application context is kept rather than an activity, so the handler holds on to no
         * screen.
         */
        public PushReceivedHandler(Application application) {
            this.application = application;
        }

        @Override
        public void notificationReceived(OSNotification osNotification) {
            JSONObject data = osNotification.payload.additionalData;
            if (data == null) {
                // An empty object takes the place of missing data so the opt calls below return
                // their defaults: 0 for type and post_id, and null for the strings.
                data = new JSONObject();
            }
            final Notification notification = new Notification();
            notification.setTitle(osNotification.payload.title);
            notification.setImg(osNotification.payload.bigPicture);
            // The receive time is stored as text with minute precision in the device's time zone;
            // Locale.US keeps the digits ASCII.
            notification.setTimestamp(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date()));
            notification.setType(data.optInt("type"));
            notification.setPostId(data.optInt("post_id"));
            notification.setUrl(data.optString("url", null));
            notification.setMsgTitle(data.optString("msg_title", null));
            notification.setMsgBody(data.optString("msg_body", null));
            // The insert runs on AsyncTask's shared thread pool, off the thread that delivered the
            // push.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    NotificationsDatabase.getAppDatabase(application).notificationsDao().insert(notification);
                }
            });
        }
    }
}
