package com.valritro.nnews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.stubs.SiteServer;
import com.valritro.nnews.stubs.YouTubeServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in site and video servers once, points the app at them, and gives every test
 * a fresh app state.
 */
public final class TestSupport {
    private static SiteServer site;
    private static YouTubeServer youTube;

    private TestSupport() {
    }

    public static SiteServer startServers() throws Exception {
        if (site == null) {
            site = SiteServer.start(0);
            youTube = YouTubeServer.start(0);
        }
        Config.SITE_URL = site.url();
        Config.YOUTUBE_URL = youTube.url() + "youtube/v3/";
        Config.API_BASE_URL = Config.YOUTUBE_URL + "playlistItems";
        Config.YT_SEARCH = Config.YOUTUBE_URL + "search";
        Config.YT_PLAYLISTS = Config.YOUTUBE_URL + "playlists";
        Config.nightModeOn = false;
        Config.ENABLE_ADS = true;
        MainApplication.post_id.clear();
        MainApplication.isMainFragmentLoaded = false;
        MainApplication.isSimpleHomeWithSliderLoaded = false;
        MainApplication.isViewPagerLoaded = false;
        MainApplication.isFirstPostLoaded = false;
        for (String db : new String[]{"CategoryDatabase", "PostsDatabase", "NotificationsDatabase"}) {
            Field instance = Class.forName("com.valritro.nnews.database." + db).getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        return site;
    }

    /** Starts another stand-in site whose data file of that name holds content instead. */
    public static SiteServer siteWith(String file, String content) throws Exception {
        Path data = Files.createTempDirectory("site");
        for (File each : new File("stubs/data").listFiles()) {
            Files.copy(each.toPath(), data.resolve(each.getName()));
        }
        Files.write(data.resolve(file), content.getBytes(StandardCharsets.UTF_8));
        System.setProperty("nnews.stub_data", data.toString());
        try {
            return SiteServer.start(0);
        } finally {
            System.clearProperty("nnews.stub_data");
        }
    }

    /** Gives a main-screen page a new view, as the pager does when it drops and restores one. */
    public static View newView(MainActivity main, int page) {
        Fragment fragment = ((NavViewPagerAdapter) ((ViewPager) main.findViewById(R.id.mainViewPager)).getAdapter()).getItem(page);
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        return fragment.getView();
    }

    /** The list's inserted ranges from now on, as "start+count". */
    public static List<String> insertions(RecyclerView list) {
        final List<String> inserted = new ArrayList<>();
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted.add(start + "+" + count);
            }
        });
        return inserted;
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Taps the row at the adapter position the way a finger does: down, then up. */
    public static void tap(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        touch(list, position);
    }

    /** Touches the row at the adapter position where the list has laid it out: down, then up. */
    public static void touch(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull to refresh: the spinner animation that calls the listener does not run under Robolectric. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }
}
