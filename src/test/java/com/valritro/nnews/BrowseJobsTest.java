/*
 * Drives the app end to end under Robolectric against the SiteServer returned by
 * TestSupport.startServers. The tests open MainActivity pages through the view pager, wait for
 * network-backed lists to fill, then scroll, tap and pull them, and check the started intents,
 * paging, the offline category list, section choices, wallpaper setting and error views. Shared
 * helpers lay lists out, read row texts and tap rows. setUp makes AsyncTask background work finish
 * before execute returns; one test replaces that with held tasks it runs by hand. Several tests
 * point Config.SITE_URL at another server or at a closed port.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.valritro.nnews.adapters.VerticalRecyclerAdapter;
import com.valritro.nnews.database.CategoryDao;
import com.valritro.nnews.database.CategoryDatabase;
import com.valritro.nnews.fragments.ImageFragment;
import com.valritro.nnews.models.category.Category;
import com.valritro.nnews.models.category.Sections;
import com.valritro.nnews.models.settings.SectionsItem;
import com.valritro.nnews.stubs.SiteServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {
    private SiteServer server;
    private String site;

    @Before
    public void setUp() throws Exception {
        // The url is kept because expected image links are built from it, such as site +
        // "img/cat3.png".
        server = TestSupport.startServers();
        site = server.url();
        // An AsyncTask's background part has run when execute returns, as on a device that starts it
        // at once: the grids read their page number only then, and the looper here could otherwise
        // raise it again first (the loading footer's layout calls onLoadMore a second time).
        ExecutorService background = Executors.newCachedThreadPool();
        // Each task is submitted to the pool and the calling thread blocks on get(), so the task
        // runs off the main thread but synchronously. An exception inside the task is rethrown
        // wrapped in a RuntimeException, so the test fails instead of losing it.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            try {
                background.submit(task).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void categoriesPageHideRefreshOpenAndOfflineCache() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = select(main, 4);
        RecyclerView grid = page.findViewById(R.id.categoryRecyclerView);
        // page 1 (ids 1-10) is followed by page 2 (11, 12) through the scroll listener; 9 is hidden
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 11);
        // Online, the rows follow the server's order with Uncategorized first, not alphabetical
        // order; compare the offline list at the end.
        assertEquals(Arrays.asList("Uncategorized", "Business", "World", "Science", "Tech", "Health", "Sports",
                "Travel", "Culture", "Food", "Opinion"), texts(grid, R.id.categoryTitle));

        // the site drops a category: after the refresh a tap opens the category shown there
        Field field = SiteServer.class.getDeclaredField("categories");
        // Reflection reaches the server's private categories list so it can be changed for one
        // refresh; the finally block puts the item back at index 0 even if an assertion fails.
        field.setAccessible(true);
        List<Object> served = (List<Object>) field.get(server);
        Object dropped = served.remove(0);
        SwipeRefreshLayout swipe = page.findViewById(R.id.categorySwipeRefreshLayout);
        try {
            TestSupport.pull(swipe);
            // Checked right after the pull, so the test proves the spinner started and not only
            // that it later stopped.
            assertTrue(swipe.isRefreshing());
            // Ten rows: the eleven from before, less the dropped first entry.
            TestSupport.waitFor(() -> !swipe.isRefreshing() && grid.getAdapter().getItemCount() == 10);
        } finally {
            served.add(0, dropped);
        }

        List<String> names = texts(grid, R.id.categoryTitle);
        // Looked up by name, because dropping the first category shifts every later position by
        // one.
        tap(grid, names.indexOf("World"));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), open.getComponent().getClassName());
        // Every extra is a string, including the id and the post count.
        assertEquals("3", open.getStringExtra("category"));
        assertEquals("World", open.getStringExtra("category_name"));
        assertEquals("6", open.getStringExtra("posts_count"));
        assertEquals(site + "img/cat3.png", open.getStringExtra("img_url"));
        PostListActivity list = Robolectric.buildActivity(PostListActivity.class, open).setup().get();
        assertEquals("World", ((TextView) list.findViewById(R.id.postListTitle)).getText().toString());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the new MainActivity takes categories from the local store. That
        // list is sorted by name and still includes Uncategorized, which the refresh dropped, so
        // stored rows are not removed by a refresh.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cached = select(offline, 4).findViewById(R.id.categoryRecyclerView);
        TestSupport.waitFor(() -> cached.getAdapter().getItemCount() == 11);
        assertEquals(Arrays.asList("Business", "Culture", "Food", "Health", "Opinion", "Science", "Sports", "Tech",
                "Travel", "Uncategorized", "World"), texts(cached, R.id.categoryTitle));
    }

    @Test
    public void postGridHasWideRowsPagesToTheLastAndOpensPost() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = select(main, 2).findViewById(R.id.mixedGridRecyclerView);
        // items counts only grid post rows, so the loading footer does not count toward the 20.
        TestSupport.waitFor(() -> items(grid) == 20);
        // scrollUntil keeps scrolling after 24 items appear; if the app asked for a page past the
        // last, the final assertion would find that error toasted.
        scrollUntil(grid, 24);
        // two columns, every fifth row from the first one wide: 0 | 1 2 | 3 4 | 5 ...
        List<View> rows = rows(grid);
        for (int i = 0; i < 24; i++) {
            // A wide row spans both columns; a width of more than two thirds of the grid tells it
            // from a half-width cell without depending on the exact spacing.
            assertEquals("row " + i, i % 5 == 0, rows.get(i).getWidth() > grid.getWidth() * 2 / 3);
        }
        // Positions 1 and 2 share a top, so the narrow items pair up side by side.
        assertEquals(rows.get(1).getTop(), rows.get(2).getTop());

        tap(grid, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        // The second item is expected to be post 23, with its 300x200 image url.
        assertEquals(23, open.getIntExtra("ARG_POSTID", 0));
        assertEquals(site + "img/f23-300x200.png", open.getStringExtra("ARG_IMAGE"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.postTitleView);
        // DetailActivity loads the title asynchronously, so the test waits for it rather than
        // asserting at once.
        TestSupport.waitFor(() -> "Satellite internet reaches islands".equals(title.getText().toString()));
        // scrolling past the last page asked for no page 3
        assertFalse(ShadowToast.showedToast("Failed " + PAST_LAST_PAGE));
    }

    @Test
    public void mediaGridPagesOpensViewerSetsWallpaperAndRefreshes() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View page = select(main, 3);
        RecyclerView grid = page.findViewById(R.id.mediaGrid);
        scrollUntil(grid, 25);
        List<View> rows = rows(grid);
        // Rows 0 and 2 share a top and row 3 starts lower, so the grid has three columns.
        assertEquals(rows.get(0).getTop(), rows.get(2).getTop());
        assertTrue(rows.get(3).getTop() > rows.get(2).getTop());
        // The caption is read before the tap because the intent carries only urls; the caption
        // ties position 12 to a media id.
        String caption = texts(grid, R.id.gridTitle).get(12);

        tap(grid, 12);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), open.getComponent().getClassName());
        // size is the whole loaded list of 25, not the page size, and index is the tapped
        // position.
        assertEquals(25, open.getIntExtra("size", 0));
        assertEquals(12, open.getIntExtra("index", -1));
        // the tapped cell's caption "Gallery photo N" belongs to media 100+N
        int media = 100 + Integer.parseInt(caption.substring("Gallery photo ".length()));
        assertEquals(site + "img/m" + media + ".png", open.getStringExtra("image_12"));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().get();
        // The resumed ImageFragment shows the tapped image, so the viewer opened at index 12.
        assertEquals(open.getStringExtra("image_12"), shownImage(viewer).getArguments().getString("ARG_IMAGE"));
        // leaving the image before its download ends sets nothing
        shownImage(viewer).getView().findViewById(R.id.wallpaperBtn).performClick();
        ViewPager images = viewer.findViewById(R.id.imageViewPager);
        // Switching to item 0 takes the page whose wallpaper button was pressed off screen; the
        // one-second sleep gives its download time to finish, so a late wallpaper set would show
        // up below.
        images.setCurrentItem(0, false);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        WallpaperManager wallpaper = WallpaperManager.getInstance(viewer);
        assertEquals(null, shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM));
        images.setCurrentItem(12, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Pressed again while the image stays shown, the download completes and the system
        // wallpaper gets a bitmap.
        shownImage(viewer).getView().findViewById(R.id.wallpaperBtn).performClick();
        TestSupport.waitFor(() -> shadowOf(wallpaper).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        // scrolling past the last page asked for no page 4, whose error shows the "no posts" view
        assertEquals(View.GONE, page.findViewById(R.id.noPostsFound).getVisibility());

        SwipeRefreshLayout swipe = page.findViewById(R.id.mediaSwipeToRefresh);
        TestSupport.pull(swipe);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        // the first page again in place of the old ones, and paging on from there
        scrollUntil(grid, 25);
        // Twenty-five distinct captions show that the refresh replaced the old items instead of
        // appending duplicates.
        assertEquals(25, new HashSet<>(texts(grid, R.id.gridTitle)).size());
    }

    @Test
    public void sectionsShowTheSiteRowsAndTheUsersChosenSections() throws Exception {
        // a screen tall enough for every section: a section's posts come in a fragment of their own
        // that needs its row in the window
        RuntimeEnvironment.setQualifiers("h3000dp");
        // The controller is kept so the test can pause and resume MainActivity, which makes the
        // screen read the chosen sections again.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        RecyclerView list = select(main, 1).findViewById(R.id.recycler_view);
        // the site's three sections, then the add card
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        List<View> rows = shown(list);
        // The carousel's ViewPager is taken as the first child of carouselView.
        ViewPager carousel = (ViewPager) ((ViewGroup) rows.get(0).findViewById(R.id.carouselView)).getChildAt(0);
        assertEquals(5, carousel.getAdapter().getCount());
        assertEquals("Top stories", text(carousel.getChildAt(0), R.id.sliderCategoryTitle));
        assertEquals("Tech", text(rows.get(1), R.id.title));
        assertEquals("Sports", text(rows.get(2), R.id.title));
        RecyclerView tech = rows.get(1).findViewById(R.id.recyclerViewCell);
        RecyclerView sports = rows.get(2).findViewById(R.id.recyclerViewCell);
        // Tech is laid out vertically with 5 posts, Sports horizontally with 4.
        assertEquals(5, tech.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.VERTICAL, ((LinearLayoutManager) tech.getLayoutManager()).getOrientation());
        assertEquals(4, sports.getAdapter().getItemCount());
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) sports.getLayoutManager()).getOrientation());
        // morePosts opens PostListActivity for the section's category id, which is 5 for Tech.
        rows.get(1).findViewById(R.id.morePosts).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("5", more.getStringExtra("category"));
        assertEquals("Tech", more.getStringExtra("category_name"));
        // Tapping the first slide opens PostViewPagerActivity and leaves the carousel's post ids,
        // newest first, in MainApplication.post_id.
        carousel.getChildAt(0).performClick();
        assertEquals(PostViewPagerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(22, 18, 14, 10, 6), MainApplication.post_id);

        // No section was switched on before this; World and Tech are switched on in the chooser's
        // list order.
        assertEquals(Arrays.asList(), chooseSections(main, list, "World", "Tech"));
        controller.pause().resume();
        // After the resume the count grows from 4 to 6, and the chosen sections come right after
        // the site's three.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        rows = shown(list);
        assertEquals("World", text(rows.get(3), R.id.title));
        assertEquals("Tech", text(rows.get(4), R.id.title));
        // each with its category's posts, newest first (World 22, Tech 23)
        String[] newest = {"Olympic bid wins city vote", "Satellite internet reaches islands"};
        for (int i = 0; i < 2; i++) {
            // Each chosen section shows a mixed grid of six posts.
            RecyclerView posts = rows.get(3 + i).findViewById(R.id.mixedGridRecyclerView);
            TestSupport.waitFor(() -> posts.getAdapter().getItemCount() == 6);
            assertEquals(newest[i], text(shown(posts).get(0), R.id.gridTitle));
        }
        // The second pass reports World and Tech as on, then switches World off.
        assertEquals(Arrays.asList("World", "Tech"), chooseSections(main, list, "World"));
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("Tech", text(shown(list).get(3), R.id.title));
        // the sections are listed again at each start: a reused row holds Tech's posts alone
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        // A single child in content_container means the reused row did not keep the posts of its
        // earlier binding next to Tech's.
        assertEquals(1, ((ViewGroup) shown(list).get(3).findViewById(R.id.content_container)).getChildCount());

        // Back leaves the screen
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewViewOfTheSectionsPageListsEverySectionOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = select(main, 1).findViewById(R.id.recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4);
        View again = TestSupport.newView(main, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aReusedSwitchRowKeepsEachSectionsOwnChoice() throws Exception {
        AddContentActivity chooser = Robolectric.buildActivity(AddContentActivity.class).setup().get();
        RecyclerView switches = chooser.findViewById(R.id.sectionsRecyclerView);
        // The chooser lists twelve rows.
        TestSupport.waitFor(() -> switches.getAdapter().getItemCount() == 12);
        View first = shown(switches).get(0);
        first.findViewById(R.id.category_switch).performClick();
        String name = text(first, R.id.category_text);
        // Scrolling far down and back recycles the first row's view, so a switch state kept only
        // by the view would be lost or show up on another row.
        switches.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        switches.scrollBy(0, -100000);
        shadowOf(Looper.getMainLooper()).idle();
        chooser.findViewById(R.id.saveSectionsBtn).performClick();
        TestSupport.waitFor(chooser::isFinishing);
        CategoryDao dao = CategoryDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).categoryDao();
        // The DAO is read on another thread, and only the one clicked section must come back as
        // checked.
        assertEquals(Arrays.asList(name), Executors.newSingleThreadExecutor().submit(() -> names(dao.getAllCheckedSections())).get());
    }

    @Test
    public void aReusedSectionRowShowsTheImageAndMoreButtonOfItsNewSection() {
        Context context = Robolectric.buildActivity(AddContentActivity.class).setup().get();
        // type 2 is a vertical section, type 3 a horizontal one: the first without image or category
        for (int type : new int[]{2, 3}) {
            // A and then B are bound to the same holder, so B must show its image and a clickable
            // more button even though A, bound first, has no image and category -1.
            SectionsItem[] sections = new Gson().fromJson("[{\"type\":" + type + ",\"title\":\"A\",\"category_id\":-1,"
                    + "\"posts\":[]},{\"type\":" + type + ",\"title\":\"B\",\"image\":\"" + site + "img/s.png\","
                    + "\"category_id\":5,\"posts\":[]}]", SectionsItem[].class);
            VerticalRecyclerAdapter adapter = new VerticalRecyclerAdapter(new ArrayList<>(Arrays.asList(sections)), context);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
            adapter.bindViewHolder(holder, 0);
            adapter.bindViewHolder(holder, 1);
            assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.image_section).getVisibility());
            View more = holder.itemView.findViewById(R.id.morePosts);
            assertEquals(View.VISIBLE, more.getVisibility());
            assertTrue(more.isClickable());
        }
    }

    @Test
    public void mediaErrorsStopTheSpinnersAndKeepWhatIsShown() throws Exception {
        // A server of its own, so stopping it during the test leaves the shared server running.
        SiteServer other = SiteServer.start(0);
        Config.SITE_URL = other.url();
        // tasks wait here until the test runs them, so the second page is asked for only once the
        // site is gone
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        View page = select(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        RecyclerView grid = page.findViewById(R.id.mediaGrid);
        // The condition calls run, which executes the held tasks and returns false, so each poll
        // drives pending work until the first page of 10 is shown.
        TestSupport.waitFor(() -> items(grid) == 10 || run(held));
        // Stopping the server before the held tasks run makes the second page's request fail.
        other.stop();
        run(held);
        TestSupport.waitFor(() -> ShadowToast.showedToast("Some error occured"));
        // A failed further page keeps the 10 items shown and the no-posts view hidden; only a
        // toast reports it.
        assertEquals(View.GONE, page.findViewById(R.id.noPostsFound).getVisibility());
        assertEquals(10, items(grid));
        SwipeRefreshLayout swipe = page.findViewById(R.id.mediaSwipeToRefresh);
        // A refresh while the server is gone fails on the first page, and that failure shows the
        // no-posts view and stops the spinner.
        TestSupport.pull(swipe);
        run(held);
        TestSupport.waitFor(() -> !swipe.isRefreshing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.noPostsFound).getVisibility());
    }

    @Test
    public void mediaErrorShowsTheNoPostsView() throws Exception {
        // Binds a free local port and closes it, leaving an address where connections are refused,
        // so the first media request fails.
        ServerSocket closed = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Config.SITE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        closed.close();
        View page = select(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        TestSupport.waitFor(() -> page.findViewById(R.id.noPostsFound).getVisibility() == View.VISIBLE);
        // The loading view is hidden once the error view shows.
        assertEquals(View.GONE, page.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void onlyTheHideFlagOnHidesACategory() throws Exception {
        // One category's JSON: %d and %s fill the id and name, %1$d reuses the id in the slug, and
        // the last %s adds or leaves out the hide_category field.
        String category = "{\"id\":%d,\"name\":\"%s\",\"slug\":\"c%1$d\",\"description\":\"\",\"parent\":0,"
                + "\"cmb2\":{\"category_fields\":{\"category_image\":\"{site}/img/c.png\"%s}}}";
        SiteServer other = TestSupport.siteWith("categories.json", "[" + String.format(category, 1, "Empty", ",\"hide_category\":\"\"")
                + "," + String.format(category, 2, "On", ",\"hide_category\":\"on\"")
                + "," + String.format(category, 3, "Off", ",\"hide_category\":\"off\"")
                + "," + String.format(category, 4, "Missing", "") + "]");
        try {
            Config.SITE_URL = other.url();
            RecyclerView grid = select(Robolectric.buildActivity(MainActivity.class).setup().get(), 4)
                    .findViewById(R.id.categoryRecyclerView);
            TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 3);
            // Only "on" hides a category; an empty value, "off" and a missing field all stay
            // visible.
            assertEquals(Arrays.asList("Empty", "Off", "Missing"), texts(grid, R.id.categoryTitle));
        } finally {
            other.stop();
        }
    }

    @Test
    public void categoryDatabaseRoundTripsCategoriesAndChecksSectionsInOrder() throws Exception {
        Category[] categories = new Gson().fromJson("[{\"id\":3,\"name\":\"World\",\"count\":6,\"parent\":1,"
                + "\"link\":\"l3\",\"slug\":\"world\",\"description\":\"d3\",\"taxonomy\":\"category\","
                + "\"cmb2\":{\"category_fields\":{\"category_image\":\"i3\",\"hide_category\":\"on\"}}},"
                + "{\"id\":2,\"name\":\"Business\"}]", Category[].class);
        CategoryDao dao = CategoryDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).categoryDao();
        // DAO calls run on a single-thread executor, and get() rethrows any assertion failure from
        // it, failing the test.
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.insertAllCategories(Arrays.asList(categories));
            List<Category> all = dao.getAll();
            // getAll returns Business before World, so the order is not the insertion order.
            assertEquals("Business", all.get(0).getName());
            Category world = all.get(1);
            assertEquals(Arrays.asList(3, 6, 1, "l3", "world", "d3", "category", "i3", "on"), Arrays.asList(world.getId(),
                    world.getCount(), world.getParent(), world.getLink(), world.getSlug(), world.getDescription(),
                    world.getTaxonomy(), world.getCmb2().getWordroidFields().getCategoryImage(),
                    world.getCmb2().getWordroidFields().getHideCategory()));
            assertEquals("World", dao.findCategoryById("3").get(0).getName());
            // Inserting the same id again replaces the row: there are still two rows, and the new
            // name is stored.
            categories[1].setName("Markets");
            dao.insertAllCategories(Arrays.asList(categories[1]));
            assertEquals(2, dao.getAll().size());
            assertEquals("Markets", dao.findCategoryById("2").get(0).getName());

            dao.insertAllSections(Arrays.asList(section(5, "Tech", 2, true), section(3, "World", 0, false),
                    section(7, "Sports", 1, true)));
            // Sections come back by their order field (0, 1, 2), not in insertion order.
            assertEquals(Arrays.asList("World", "Sports", "Tech"), names(dao.getAllSections()));
            assertEquals(Arrays.asList("Sports", "Tech"), names(dao.getAllCheckedSections()));
            // Re-inserting id 3 as enabled replaces it, so World now heads the checked list.
            dao.insertSection(section(3, "World", 0, true));
            List<Sections> checked = dao.getAllCheckedSections();
            assertEquals(Arrays.asList("World", "Sports", "Tech"), names(checked));
            assertEquals("img3", checked.get(0).getImg());
            assertTrue(checked.get(0).isEnabled());
            return null;
        }).get();
    }

    /**
     * The image is "img" plus the id, e.g. "img3" for id 3, which is checked after the re-insert.
     */
    private static Sections section(int id, String name, int order, boolean enabled) {
        Sections section = new Sections();
        section.setId(id);
        section.setName(name);
        section.setOrder(order);
        section.setEnabled(enabled);
        section.setImg("img" + id);
        return section;
    }

    private static List<String> names(List<Sections> sections) {
        List<String> names = new ArrayList<>();
        for (Sections section : sections) {
            names.add(section.getName());
        }
        return names;
    }

    /** Opens the add card's screen, switches the named sections over and saves; returns those that were on. */
    private static List<String> chooseSections(MainActivity main, RecyclerView list, String... names) throws Exception {
        // The add card is the last item of the sections list.
        tap(list, list.getAdapter().getItemCount() - 1);
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddContentActivity.class.getName(), add.getComponent().getClassName());
        AddContentActivity chooser = Robolectric.buildActivity(AddContentActivity.class, add).setup().get();
        RecyclerView switches = chooser.findViewById(R.id.sectionsRecyclerView);
        TestSupport.waitFor(() -> switches.getAdapter().getItemCount() == 12);
        // States are recorded before any click on that row, so the result is the choice as it was
        // before this call.
        List<String> on = new ArrayList<>();
        for (View row : rows(switches)) {
            CompoundButton button = row.findViewById(R.id.category_switch);
            if (button.isChecked()) {
                on.add(text(row, R.id.category_text));
            }
            if (Arrays.asList(names).contains(text(row, R.id.category_text))) {
                button.performClick();
            }
        }
        chooser.findViewById(R.id.saveSectionsBtn).performClick();
        TestSupport.waitFor(chooser::isFinishing);
        return on;
    }

    /** Runs the held tasks off the main thread, as AsyncTask does; answers false. */
    private static boolean run(List<Runnable> held) throws Exception {
        while (!held.isEmpty()) {
            // Each task goes to a fresh single-thread executor and get() waits for it, so tasks
            // run one at a time in order, and a task added while the loop runs is picked up too.
            Executors.newSingleThreadExecutor().submit(held.remove(0)).get();
        }
        return false;
    }

    /**
     * The ViewPager keeps neighbouring fragments alive, so only the resumed ImageFragment is the
     * one on screen; the last match wins, and null means none.
     */
    private static Fragment shownImage(ImageViewerActivity viewer) {
        Fragment shown = null;
        for (Fragment f : viewer.getSupportFragmentManager().getFragments()) {
            shown = f instanceof ImageFragment && f.isResumed() ? f : shown;
        }
        return shown;
    }

    /**
     * The error text expected from the site when a page past the last is requested; the grid tests
     * check it was never toasted.
     */
    private static final String PAST_LAST_PAGE = "The page number requested is larger than the number of pages available.";

    /** The grid items in the list, without the loading footer. */
    private static int items(RecyclerView list) {
        int items = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // A row counts when its view type equals R.id.grid_post_item, so footers and other
            // view types are skipped.
            items += list.getAdapter().getItemViewType(i) == R.id.grid_post_item ? 1 : 0;
        }
        return items;
    }

    /** Scrolls to the end of the list again and again until it holds that many items. */
    private static void scrollUntil(RecyclerView list, int items) throws Exception {
        // Each poll scrolls by a large amount to trigger the endless scroll listener, then checks
        // the count, and waitFor repeats this.
        TestSupport.waitFor(() -> {
            list.scrollBy(0, 100000);
            return items(list) == items;
        });
    }

    /** Selects a main-screen page the way the menu does and returns its view. */
    private static View select(MainActivity main, int index) {
        ViewPager pager = main.findViewById(R.id.mainViewPager);
        // Idling the main looper after selecting lets the fragment create its view before getView
        // is read.
        pager.setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return ((NavViewPagerAdapter) pager.getAdapter()).getItem(index).getView();
    }

    /** Lays the whole list out at once and returns its row views. */
    private static List<View> rows(RecyclerView list) {
        int width = list.getWidth();
        // Measured 100000 px tall so that every item gets a view at once and findViewByPosition
        // returns each row.
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, width, 100000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.getLayoutManager().findViewByPosition(i));
        }
        // requestLayout and the idle bring the list back to its real height after the tall pass.
        list.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        return rows;
    }

    /** The rows in the list's real layout. */
    private static List<View> shown(RecyclerView list) {
        // Only rows laid out at the real size have views; positions off screen give null entries.
        shadowOf(Looper.getMainLooper()).idle();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(list.getLayoutManager().findViewByPosition(i));
        }
        return rows;
    }

    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            // Rows without that view are skipped, so the result can be shorter than the item
            // count.
            if (row.findViewById(textId) != null) {
                texts.add(text(row, textId));
            }
        }
        return texts;
    }

    private static String text(View parent, int textId) {
        return ((TextView) parent.findViewById(textId)).getText().toString();
    }

    /**
     * Taps a row in the list's real layout. TestSupport.tap lays the list out at 1080x1920 and the
     * next traversal recycles a row outside the real view before FastAdapter's posted click runs.
     */
    private static void tap(RecyclerView list, int position) {
        // Scrolling the position into view first gives it a view in the real layout before the
        // touch.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.touch(list, position);
    }
}
