/*
 * Drives the app's post lists in Robolectric against local site servers that are started before
 * each test. It covers the category page opening a category list, search paging with refresh and
 * the empty and failed cases, a category given as a string or an int, and the home feed loading
 * its next page. Each test waits for the adapter count to reach an expected value, then reads rows
 * or taps one. tapAndOpenPager follows a tap into the post pager and returns the post id of the
 * page it opens on. The static helpers lay a list out at a fixed 1080 by 1920 size so RecyclerView
 * binds rows, and ReadPostTest reuses rows and row.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.stubs.SiteServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PostListTest {

    @Before
    public void setUp() throws Exception {
        // The activities below read their lists from the site, so the servers must be running
        // before any of them is set up.
        TestSupport.startServers();
    }

    @Test
    public void categoryPageTapListsTheCategoryAndRowTapOpensThatPost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(4);
        RecyclerView categories = main.findViewById(R.id.categoryRecyclerView);
        // Waits for at least nine categories, so the row titled "World" is loaded before its index
        // is looked up.
        TestSupport.waitFor(() -> categories.getAdapter().getItemCount() >= 9);
        // indexOf gives the adapter position of the "World" row, and row scrolls that row into
        // view so it has a bound view to click.
        row(categories, rows(categories, R.id.categoryTitle).indexOf("World")).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The category reaches the list as a string extra, here "3".
        assertEquals("3", open.getStringExtra("category"));
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class, open).setup().get();
        assertEquals("World", ((TextView) list.findViewById(R.id.postListTitle)).getText().toString());
        RecyclerView posts = list.findViewById(R.id.postListRecyclerView);
        // World has six posts, and the order asserted next is the order in which the list shows
        // them.
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 6);
        assertEquals(Arrays.asList("Olympic bid wins city vote", "Summit ends with trade pact",
                "Markets & money: a calm week", "Rivers rise across the north", "Elections set for June",
                "Harbour reopens after storm"), rows(posts, R.id.vl_title));
        // Tapping position 2, "Markets & money: a calm week", must open the pager on post 14.
        assertEquals(14, tapAndOpenPager(list, posts, 2));
    }

    @Test
    public void searchPagesToTheLastPageRefreshesAndShowsNoPostsOnEmptyOrError() throws Exception {
        // Kept so the failure case below can point Config.SITE_URL at a dead server and then put
        // the working address back.
        String site = Config.SITE_URL;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mainViewPager)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView posts = search(main, "harbour");
        TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("Drones map the harbour floor", "Robots help sort parcels",
                "Harbour reopens after storm"), rows(posts, R.id.vl_title));

        // "story" is in every post: 24 posts, 20 a page
        RecyclerView all = search(main, "story");
        // The first page holds 20 of the 24 matches.
        TestSupport.waitFor(() -> all.getAdapter().getItemCount() == 20);
        // Showing the last row brings in the next page, taking the count from 20 to all 24.
        scrollToEnd(all);
        TestSupport.waitFor(() -> all.getAdapter().getItemCount() == 24);
        // The count is reset so the check below sees only toasts caused by scrolling at the last
        // page.
        ShadowToast.reset();
        // A scroll past the last page must load nothing, show no toast and leave the "no posts"
        // view hidden.
        scrollToEnd(all);
        assertEquals(24, all.getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
        View searchFrame = main.findViewById(R.id.searchFrameLayout);
        assertEquals(View.GONE, searchFrame.findViewById(R.id.noPostsFound).getVisibility());

        SwipeRefreshLayout refresh = searchFrame.findViewById(R.id.listSwipeToRefresh);
        // A pull-to-refresh starts the search again from its first page, so the count falls back
        // from 24 to 20.
        TestSupport.pull(refresh);
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        assertEquals(20, all.getAdapter().getItemCount());

        // A query with no matches shows the noPostsFound view and leaves the list empty.
        RecyclerView none = search(main, "no such words");
        TestSupport.waitFor(() -> main.findViewById(R.id.searchFrameLayout).findViewById(R.id.noPostsFound)
                .getVisibility() == View.VISIBLE);
        assertEquals(0, none.getAdapter().getItemCount());

        // Starting a server on port 0 and stopping it at once yields a URL with nothing listening,
        // so the next search cannot connect.
        SiteServer gone = SiteServer.start(0);
        gone.stop();
        Config.SITE_URL = gone.url();
        RecyclerView failed = search(main, "harbour");
        View noPosts = main.findViewById(R.id.searchFrameLayout).findViewById(R.id.noPostsFound);
        TestSupport.waitFor(() -> noPosts.getVisibility() == View.VISIBLE);
        assertEquals(0, failed.getAdapter().getItemCount());
        // Besides the empty view, a failed load shows a toast that starts with "Failed".
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        // a refresh that finds posts again hides the "no posts" view
        Config.SITE_URL = site;
        TestSupport.pull(main.findViewById(R.id.searchFrameLayout).findViewById(R.id.listSwipeToRefresh));
        TestSupport.waitFor(() -> failed.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, noPosts.getVisibility());

        // the results are the search page's own: a new view of the page shows them again
        RecyclerView again = TestSupport.newView(main, 5).findViewById(R.id.postListRecyclerView);
        assertEquals(3, again.getAdapter().getItemCount());
    }

    @Test
    public void intCategoryListAndSecondListTapOpenTheTappedPost() throws Exception {
        // Category 3 is passed as a string, as the category page does, and the next case passes an
        // int.
        PostListActivity world = Robolectric.buildActivity(PostListActivity.class,
                new Intent().putExtra("category", "3")).setup().get();
        RecyclerView worldPosts = world.findViewById(R.id.postListRecyclerView);
        TestSupport.waitFor(() -> worldPosts.getAdapter().getItemCount() == 6);
        // Tapping row 1 of World opens post 18.
        assertEquals(18, tapAndOpenPager(world, worldPosts, 1));

        // An int extra, 5, must open a list just as a string id does.
        PostListActivity tech = Robolectric.buildActivity(PostListActivity.class,
                new Intent().putExtra("category", 5)).setup().get();
        RecyclerView techPosts = tech.findViewById(R.id.postListRecyclerView);
        TestSupport.waitFor(() -> techPosts.getAdapter().getItemCount() == 6);
        assertEquals(19, tapAndOpenPager(tech, techPosts, 1));
        // Two lists of six posts have been opened, yet the shared post_id list holds six ids, not
        // twelve.
        assertEquals(6, MainApplication.post_id.size());
    }

    @Test
    public void homeFeedLoadsTheNextPageAndStopsAtTheLast() throws Exception {
        // The controller is kept so the activity can be paused and resumed in the middle of the
        // test.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView feed = main.findViewById(R.id.simpleHomeRecyclerView);
        // The home feed's first page shows five posts.
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() == 5);
        // The single entry "5+4" asserted below matches four rows added after the first five,
        // taking the count from 5 to 9.
        List<String> inserted = TestSupport.insertions(feed);
        // the next page arrives while the screen is paused, and is shown all the same
        controller.pause();
        // The scroll happens while the activity is paused, and the next page must still reach the
        // adapter.
        scrollToEnd(feed);
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() == 9);
        assertEquals(Arrays.asList("5+4"), inserted);
        controller.resume();
        // The count is reset so the check below sees only what a scroll at the last page does.
        ShadowToast.reset();
        scrollToEnd(feed);
        assertEquals(9, feed.getAdapter().getItemCount());
        // At the last page no loading view is left showing and no toast appears.
        assertEquals(View.GONE, main.findViewById(R.id.loadingMoreView).getVisibility());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    /**
     * Types the query and fires the keyboard's search action, as a user's search key would. Idling
     * then runs the main-thread work before the search page's list is looked up.
     */
    private static RecyclerView search(MainActivity main, String query) {
        EditText input = main.findViewById(R.id.searchEditText);
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.searchFrameLayout).findViewById(R.id.postListRecyclerView);
    }

    /** Taps the row, opens the pager it starts and answers the post id of the pager's page. */
    static int tapAndOpenPager(Activity from, RecyclerView list, int position) {
        // The tap must start the pager activity, and its Intent is replayed into a new pager so
        // the page it opens on can be read.
        TestSupport.tap(list, position);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(PostViewPagerActivity.class.getName(), open.getComponent().getClassName());
        PostViewPagerActivity pager = Robolectric.buildActivity(PostViewPagerActivity.class, open).setup().get();
        ViewPager viewPager = pager.findViewById(R.id.postViewPager);
        // For the current position, instantiateItem returns the fragment the adapter already
        // holds, and that fragment's ARG_POSTID argument names the post shown.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) viewPager.getAdapter())
                .instantiateItem(viewPager, viewPager.getCurrentItem());
        return page.getArguments().getInt("ARG_POSTID");
    }

    /**
     * Measures and lays out the list at a fixed 1080 by 1920 so that RecyclerView creates and
     * binds row views. Without a layout pass, findViewHolderForAdapterPosition finds nothing.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    static void scrollToEnd(RecyclerView list) {
        layout(list);
        // Showing the last row is what asks the list for its next page. The second layout binds
        // that row, and idling runs the work it posts.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of textId in every row, top to bottom. */
    static List<String> rows(RecyclerView list, int textId) {
        // Each row is scrolled to before it is read, so lists taller than the screen are read in
        // full.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * Lays the list out before and after scrolling, so a view holder exists at the given position
     * when it is asked for.
     */
    static View row(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
