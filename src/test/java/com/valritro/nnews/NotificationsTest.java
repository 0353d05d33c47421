/*
 * Tests the notification page of the main screen. Synthetic OneSignal notifications are fed to
 * MainApplication.PushReceivedHandler, which stores them in NotificationsDatabase. Pulling the
 * page's swipe-refresh layout then loads those stored rows into the list, and the test reads them
 * back as text. It also checks each type's tap action and swipe-to-delete, which removes a row
 * from both the list and the database. stored() reads the database directly to confirm what was
 * saved.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationPayload;
import com.valritro.nnews.database.NotificationsDatabase;
import com.valritro.nnews.models.Notification;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Both fields are shared by every helper. list is swapped for the recycler of a fresh page
     * view late in the first test.
     */
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(6);
        shadowOf(Looper.getMainLooper()).idle();
        list = main.findViewById(R.id.notificationRecycler);
    }

    @Test
    public void pushesAreListedActedOnByTypeAndSwipedAway() throws Exception {
        // Type 1 carries a post id, type 2 a url and type 3 a message title and body, all given as
        // JSON strings here.
        push("Read this", "{\"type\":\"1\",\"post_id\":\"24\"}");
        push("Visit", "{\"type\":\"2\",\"url\":\"" + Config.SITE_URL + "about-us/\"}");
        push("Hello", "{\"type\":\"3\",\"msg_title\":\"Hi\",\"msg_body\":\"Welcome\"}");
        // Starts recording adapter insertions as start+count strings before the refresh that
        // should produce them.
        List<String> inserted = TestSupport.insertions(list);
        refresh(3);
        // All three rows arrive in a single insert at position 0, rather than one at a time.
        assertEquals(Arrays.asList("0+3"), inserted);
        // Rows list newest first, each title followed by its type label: Message, Link or Post.
        assertEquals("Hello Message|Visit Link|Read this Post", rows());

        // Row 2 is the type 1 push, so it opens the detail screen for post 24.
        TestSupport.tap(list, 2);
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(24, post.getIntExtra("ARG_POSTID", 0));

        // Row 1 is the link. The web screen is built from the started intent to check the url it
        // loads.
        TestSupport.tap(list, 1);
        Intent link = shadowOf(main).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        assertEquals(Config.SITE_URL + "about-us/", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        // Row 0 shows a dialog whose title and message come from msg_title and msg_body.
        TestSupport.tap(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Welcome", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Hi", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        // Swiping the link row removes it from the list at once and from the database
        // asynchronously. The refresh that follows confirms it stays gone.
        swipeLeft(1);
        assertEquals("Hello Message|Read this Post", rows());
        TestSupport.waitFor(() -> stored().size() == 2);
        refresh(2);
        assertEquals("Hello Message|Read this Post", rows());

        // a new view of the page lists them once
        list = TestSupport.newView(main, 6).findViewById(R.id.notificationRecycler);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hello Message|Read this Post", rows());
    }

    @Test
    public void pushDataMapsToTypeAndUnknownTypesHideTheirLabel() throws Exception {
        // Type and post id given as JSON numbers still parse, and the url is kept alongside the
        // post id.
        push("Typed", "{\"type\":2,\"post_id\":7,\"url\":\"http://x/\"}");
        push("Plain", null);
        push("Future", "{\"type\":\"4\"}");
        TestSupport.waitFor(() -> stored().size() == 3);
        // getAll returns newest first, so index 2 is the first push, Typed.
        Notification typed = stored().get(2);
        assertEquals(2, typed.getType());
        assertEquals(7, typed.getPostId());
        assertEquals("http://x/", typed.getUrl());
        assertNull(typed.getMsgTitle());
        // A push with no data is stored with type 0 and no url.
        assertEquals(0, stored().get(1).getType());
        assertNull(stored().get(1).getUrl());

        refresh(3);
        // Types 0 and 4 show no label, so Future and Plain appear as bare titles.
        assertEquals("Future|Plain|Typed Link", rows());
        // Tapping the type 4 row starts no activity and shows no dialog.
        TestSupport.tap(list, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());

        swipeLeft(0);
        TestSupport.waitFor(() -> stored().size() == 2);
        assertEquals("Plain", stored().get(0).getTitle());
        // A type 1 push without a post id still gets the Post label.
        push("Later", "{\"type\":\"1\"}");
        refresh(3);
        assertEquals("Later Post|Plain|Typed Link", rows());
    }

    /**
     * Passes a notification straight to the app's push handler, then waits until the database
     * holds one more row. This way each push is stored before the next one starts, keeping their
     * order.
     */
    private void push(String title, String data) throws Exception {
        final int before = stored().size();
        OSNotification notification = new OSNotification();
        notification.payload = new OSNotificationPayload();
        notification.payload.title = title;
        notification.payload.additionalData = data == null ? null : new JSONObject(data);
        new MainApplication.PushReceivedHandler(RuntimeEnvironment.getApplication()).notificationReceived(notification);
        TestSupport.waitFor(() -> stored().size() == before + 1);
    }

    /**
     * Runs the DAO read on a new single-thread executor and blocks on its result, so the query
     * runs off the calling thread.
     */
    private static List<Notification> stored() throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> NotificationsDatabase
                .getAppDatabase(RuntimeEnvironment.getApplication()).notificationsDao().getAll()).get();
    }

    /**
     * Pulls the swipe-refresh layout, then waits until the adapter holds count rows and refreshing
     * has stopped.
     */
    private void refresh(int count) throws Exception {
        SwipeRefreshLayout layout = main.findViewById(R.id.notificationSwipeToRefresh);
        TestSupport.pull(layout);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == count && !layout.isRefreshing());
    }

    /**
     * Lays the view out at a fixed 1080 by 1920 so rows are attached and findViewByPosition can
     * return them.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /**
     * Presses at x 1000 on the row's vertical centre and moves left in 50 pixel steps to x 50.
     * Event times run from 10 ms (x 950) to 190 ms (x 50), and the release comes at 200 ms. Idling
     * one second afterwards lets the swipe animation and the removal run.
     */
    private void swipeLeft(int position) {
        layOut(list);
        View row = list.getLayoutManager().findViewByPosition(position);
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int x = 950; x >= 50; x -= 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + (1000 - x) / 5, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Joins the rows with a bar, each as its title plus the type label when the label is visible,
     * or the title alone. findViewByPosition needs every row on screen, which the fixed 1920
     * height allows for these short lists.
     */
    private String rows() {
        layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.getLayoutManager().findViewByPosition(i);
            TextView type = row.findViewById(R.id.notificationType);
            String title = ((TextView) row.findViewById(R.id.notificationTitle)).getText().toString();
            rows.add(type.getVisibility() == View.VISIBLE ? title + " " + type.getText() : title);
        }
        return String.join("|", rows);
    }
}
