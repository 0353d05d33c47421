/*
 * Drives the video screens against the local YouTubeServer: playlists, one playlist's videos, the
 * latest-videos list and the player that a tapped video opens. Replies arrive on the main looper,
 * so each step idles it through TestSupport.waitFor until the expected row count shows. The
 * private helpers force layout so that scrolls and row lookups take effect without a drawn frame.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    @Test
    public void playlistsFromMainMenuThenPagedPlaylistThenLatestVideoPlays() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item only records an intent to YoutubeActivity, which the test then builds
        // itself from that intent.
        shadowOf(main).clickMenuItem(9);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), open.getComponent().getClassName());
        YoutubeActivity yt = Robolectric.buildActivity(YoutubeActivity.class, open).setup().get();
        RecyclerView playlists = playlists(yt);
        assertEquals("Evening news", text(playlists, 0, R.id.vl_title));
        assertEquals("25 Videos", text(playlists, 0, R.id.vl_category));
        assertEquals("8 Videos", text(playlists, 1, R.id.vl_category));
        assertEquals("0 Videos", text(playlists, 2, R.id.vl_category));

        // Opening the first playlist (25 videos) shows a first page of 20 rows; scrolling to the
        // end loads the last 5, and then no more.
        TestSupport.tap(playlists, 0);
        RecyclerView videos = videos(yt, 20);
        assertEquals("Evening news 1", text(videos, 0, R.id.vl_title));
        pagesThenStops(videos, 25);
        assertEquals("Evening news 25", text(videos, 24, R.id.vl_title));

        yt.onBackPressed();
        // A condition that is already true makes waitFor a single idle of the main looper, which
        // runs what the back press posted.
        TestSupport.waitFor(() -> true);
        yt.findViewById(R.id.latestVideosBtn).performClick();
        RecyclerView latest = videos(yt, 25);
        assertEquals("Goal of the week 8", text(latest, 0, R.id.vl_title));
        // Tapping the first latest video starts YouTubePlayActivity, whose WebView must load the
        // embed URL for that video's id.
        TestSupport.tap(latest, 0);
        Intent play = shadowOf(yt).getNextStartedActivity();
        assertEquals(YouTubePlayActivity.class.getName(), play.getComponent().getClassName());
        YouTubePlayActivity player = Robolectric.buildActivity(YouTubePlayActivity.class, play).setup().get();
        WebView web = player.findViewById(R.id.youtubeWebView);
        assertEquals("https://www.youtube.com/embed/vid33", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void latestModePagesSearchResultsByTokenUntilNoneIsLeft() throws Exception {
        YoutubeActivity yt = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        yt.findViewById(R.id.latestVideosBtn).performClick();
        RecyclerView latest = videos(yt, 25);
        // a failed page is told, and the next scroll to the end asks for it again
        String search = Config.YT_SEARCH;
        // Nothing answers on port 1 of the loopback address, so the page request fails and the app
        // shows a toast starting with Failed.
        Config.YT_SEARCH = "http://127.0.0.1:1/search";
        scrollToEnd(latest);
        TestSupport.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed"));
        Config.YT_SEARCH = search;
        // Scrolls away from the end so that the following scroll to the end is a new move, which
        // can ask for the page again.
        latest.scrollBy(0, -500);
        // The retried page brings the eight remaining results (25 + 8 = 33 rows), after which no
        // further page is asked for.
        pagesThenStops(latest, 33);
        assertEquals("Evening news 9", text(latest, 24, R.id.vl_title));
        assertEquals("Evening news 1", text(latest, 32, R.id.vl_title));
    }

    @Test
    public void playlistModePlaysTheItemsVideoAndAnEmptyPlaylistListsNothing() throws Exception {
        YoutubeActivity yt = Robolectric.buildActivity(YoutubeActivity.class).setup().get();
        TestSupport.tap(playlists(yt), 2);
        RecyclerView empty = yt.findViewById(R.id.playlistVideosRecyclerview);
        // Gives the request for the empty playlist real time to be answered, then idles once; the
        // list must still have no rows.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(0, empty.getAdapter().getItemCount());

        yt.onBackPressed();
        TestSupport.waitFor(() -> true);
        TestSupport.tap(playlists(yt), 1);
        RecyclerView goals = videos(yt, 8);
        TestSupport.tap(goals, 2);
        // The third row of the second playlist starts the player with that item's video id in the
        // videoId extra.
        assertEquals("vid28", shadowOf(yt).getNextStartedActivity().getStringExtra("videoId"));
    }

    private static RecyclerView playlists(YoutubeActivity yt) throws Exception {
        RecyclerView list = yt.findViewById(R.id.playlistsRecyclerView);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 3);
        return list;
    }

    private static RecyclerView videos(YoutubeActivity yt, int rows) throws Exception {
        // The video list appears only after the tap or button press is handled, so this waits
        // first for the view and then for its rows.
        TestSupport.waitFor(() -> yt.findViewById(R.id.playlistVideosRecyclerview) != null);
        RecyclerView list = yt.findViewById(R.id.playlistVideosRecyclerview);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /** Scrolls to the end: the next page arrives; at its end no further page is asked for. */
    private static void pagesThenStops(RecyclerView list, int total) throws Exception {
        scrollToEnd(list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == total);
        // Cleared here so that the check below sees only toasts caused by the extra scroll.
        ShadowToast.reset();
        scrollToEnd(list);
        // Leaves time for any extra request to come back before checking that it added neither
        // rows nor a failure toast.
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(total, list.getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    private static void scrollToEnd(RecyclerView list) {
        // scrollToPosition takes effect only at the next layout, so the list is laid out before
        // the looper is idled.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void layout(RecyclerView list) {
        // Measures and lays out at the list's current size and place, which makes RecyclerView
        // apply a pending scroll and bind rows without a drawn frame.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the row
        // is scrolled into view first.
        list.scrollToPosition(position);
        layout(list);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }
}
