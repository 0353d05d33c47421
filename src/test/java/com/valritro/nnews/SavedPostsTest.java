/*
 * Covers keeping posts offline: the pager's floating buttons that bookmark, read aloud and share a
 * screenshot, the saved-posts screen that opens a post with the site unreachable and deletes on
 * swipe, and the Room DAO's insert, replace, tag lookup and delete. SpeakingTts is registered
 * through @Config, so every TextToSpeech in these tests reports speaking from speak() until
 * stop(). Every database call goes through bg, because the test runs on the main thread. post
 * fetches a post's JSON from the local site through the app's ApiClient.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.viewpager.widget.ViewPager;

import com.valritro.nnews.database.PostsDao;
import com.valritro.nnews.database.PostsDatabase;
import com.valritro.nnews.models.post.Post;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;

import org.jsoup.Jsoup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SavedPostsTest.SpeakingTts.class)
public class SavedPostsTest {

    /** Robolectric's engine has no speaking state; it speaks from speak() until stop(). */
    @Implements(TextToSpeech.class)
    public static class SpeakingTts extends ShadowTextToSpeech {
        @Implementation
        protected boolean isSpeaking() {
            // Before any speak() this is false, and after stop() it stays false.
            return getLastSpokenText() != null && !isStopped();
        }
    }

    /**
     * Used for intents, permission grants and the package name.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void postActionsBookmarkSpeakAndShareScreenshot() throws Exception {
        // post_id is the shared id list the pager pages over, so index 0 opens on post 24 and page
        // 1 holds post 23.
        MainApplication.post_id.addAll(Arrays.asList(24, 23));
        PostViewPagerActivity pager = Robolectric.buildActivity(PostViewPagerActivity.class,
                new Intent(app, PostViewPagerActivity.class).putExtra("index", 0)).setup().get();
        ViewPager pages = pager.findViewById(R.id.postViewPager);
        // Both page views are taken now, although the second page has not loaded its post yet.
        View first = page(pages, 0), second = page(pages, 1);
        TestSupport.waitFor(() -> text(first, R.id.postTitleView).length() > 0);
        // fab2 saves the shown post. Its toast comes after the click returns, so the test waits
        // for it.
        fab(first, R.id.fab2);
        TestSupport.waitFor(() -> "Saved successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(24), ids(bg(() -> dao().getAll())));

        // The second page has not loaded, so both save and share (fab1) answer "Post not loaded".
        fab(second, R.id.fab2);
        assertEquals("Post not loaded", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        fab(second, R.id.fab1);
        assertEquals("Post not loaded", ShadowToast.getTextOfLatestToast());

        // Showing page 1 makes it load its post.
        pages.setCurrentItem(1);
        TestSupport.waitFor(() -> text(second, R.id.postTitleView).length() > 0);
        ShadowToast.reset();
        // Saving twice gives two toasts but only one stored row for post 23, and the DAO lists 23
        // before 24.
        fab(second, R.id.fab2);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 1);
        fab(second, R.id.fab2);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == 2);
        List<Post> saved = bg(() -> dao().getAll());
        assertEquals(Arrays.asList(23, 24), ids(saved));

        // fab3 reads the post aloud, and the spoken text is the post's HTML content reduced to
        // plain text by Jsoup.
        fab(second, R.id.fab3);
        SpeakingTts tts = Shadow.extract(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(Jsoup.parse(saved.get(0).getContent().getRendered()).text(), tts.getLastSpokenText());
        // A second press while speaking stops the engine without speaking again, so the spoken
        // list keeps one entry.
        fab(second, R.id.fab3);
        assertTrue(tts.isStopped());
        assertEquals(1, tts.getSpokenTextList().size());

        // fab1 takes a screenshot to share. Idling for a second runs any work posted up to a
        // second ahead before the permission request is read.
        fab(second, R.id.fab1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.PermissionsRequest asked = shadowOf(pager).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        // The permission request is also recorded as a started activity. It is taken off here so
        // that the next one read is the share chooser.
        shadowOf(pager).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The grant is made on the app and then reported to the activity, which goes on with the
        // share as if the user had allowed it.
        pager.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(pager).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        // The image is shared through a content URI of the app's ".provider" authority, and its
        // last path segment names the file in external storage.
        assertEquals(app.getPackageName() + ".provider", image.getAuthority());
        try (InputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), image.getLastPathSegment()))) {
            // Every JPEG file starts with the bytes 0xFF 0xD8, so the file matches its image/jpeg
            // type.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void savedPostsListOpenOfflineAndSwipeAway() throws Exception {
        // p24 is kept to compare its stored content and title with what the offline page shows.
        Post p24 = post(24);
        bg(() -> {
            dao().insertAll(p24, post(19));
            return null;
        });
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Menu item 8 of the main activity opens the saved posts screen.
        shadowOf(main).clickMenuItem(8);
        OfflinePosts offline = Robolectric.buildActivity(OfflinePosts.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Two saved posts give two rows.
        TestSupport.waitFor(() -> offline.recyclerView.getAdapter().getItemCount() == 2);

        // With nothing expected to answer at this address, what the next screen shows has to come
        // from the database.
        Config.SITE_URL = "http://127.0.0.1:1/";
        // Row 1 is post 24, and it opens with ARG_OFFLINE set.
        TestSupport.tap(offline.recyclerView, 1);
        Intent open = shadowOf(offline).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("ARG_OFFLINE", false));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        WebView content = detail.findViewById(R.id.offlineWebView);
        TestSupport.waitFor(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.endsWith(p24.getContent().getRendered()));
        assertEquals(Jsoup.parse(p24.getTitle().getRendered()).text(), text(detail.getWindow().getDecorView(), R.id.offlineTitle));
        // Offline, the post is drawn into offlineWebView and offlineTitle, and no fragment is put
        // in detailContainer.
        assertEquals(null, detail.getSupportFragmentManager().findFragmentById(R.id.detailContainer));

        // Rows start as 19 then 24. Moving row 0 to position 1 puts 24 first, so the swipe at 0
        // removes 24 and leaves 19, as asserted below.
        offline.itemTouchOnMove(0, 1);
        offline.itemSwiped(0, ItemTouchHelper.LEFT);
        assertEquals(1, offline.recyclerView.getAdapter().getItemCount());
        // The row goes from the adapter at once, but the delete reaches the database later, so the
        // count is polled.
        TestSupport.waitFor(() -> bg(() -> dao().getAll()).size() == 1);
        assertEquals(Arrays.asList(19), ids(bg(() -> dao().getAll())));

        // A fresh screen reads only post 19 from the database, and tapping it passes id 19.
        OfflinePosts again = Robolectric.buildActivity(OfflinePosts.class).setup().get();
        TestSupport.waitFor(() -> again.recyclerView.getAdapter().getItemCount() == 1);
        TestSupport.tap(again.recyclerView, 0);
        assertEquals(19, shadowOf(again).getNextStartedActivity().getIntExtra("ARG_POSTID", 0));
    }

    @Test
    public void savedPostIsStoredOnceKeepsCategoriesAndImageAndIsDeletedAlone() throws Exception {
        // Three posts are fetched from the site, and 21's categories are replaced with [12] so the
        // tag lookups below can tell the posts apart.
        Post p22 = post(22), p23 = post(23), p21 = post(21);
        p21.setCategories(Arrays.asList(12));
        // Inserting 22 again with a new title replaces its row instead of adding one, so three
        // rows remain and 22 reads "Changed".
        List<Post> all = bg(() -> {
            dao().insertAll(p22, p23, p21);
            p22.getTitle().setRendered("Changed");
            dao().insertAll(p22);
            return dao().getAll();
        });
        assertEquals(Arrays.asList(21, 22, 23), ids(all));
        Post back = all.get(1);
        assertEquals("Changed", back.getTitle().getRendered());
        // The categories and both featured image URLs survive the round trip through the database.
        assertEquals(Arrays.asList(3, 7), back.getCategories());
        assertEquals(Config.SITE_URL + "img/f22.png", back.getBetterFeaturedImage().getSourceUrl());
        assertEquals(Config.SITE_URL + "img/f22-300x200.png", back.getBetterFeaturedImage().getPostThumbnail());

        // Tags are given as strings: "7" finds only 22 and "12" finds only 21. "1" finds nothing,
        // so it does not match as part of 12.
        assertEquals(Arrays.asList(22), ids(bg(() -> dao().findPostsByTag("7"))));
        assertEquals(Arrays.asList(21), ids(bg(() -> dao().findPostsByTag("12"))));
        assertTrue(bg(() -> dao().findPostsByTag("1")).isEmpty());

        // Deleting p23 removes that row only.
        bg(() -> {
            dao().delete(p23);
            return null;
        });
        assertEquals(Arrays.asList(21, 22), ids(bg(() -> dao().getAll())));
    }

    /**
     * Asks the adapter for the fragment at that position and returns its view, without idling
     * first.
     */
    private static View page(ViewPager pages, int position) {
        return ((Fragment) pages.getAdapter().instantiateItem(pages, position)).getView();
    }

    /**
     * The main fab opens the button menu, then the given button is clicked, and idling runs the
     * work that click posts.
     */
    private static void fab(View page, int id) {
        page.findViewById(R.id.fab).performClick();
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PostsDao dao() {
        return PostsDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).postsDao();
    }

    /**
     * Runs the Retrofit call synchronously on a background thread. body() is null if the site
     * answers with an error status.
     */
    private static Post post(int id) throws Exception {
        return bg(() -> ApiClient.getClient().create(ApiInterface.class).getPost(id).execute().body());
    }

    private static List<Integer> ids(List<Post> posts) {
        List<Integer> ids = new ArrayList<>();
        for (Post p : posts) {
            ids.add(p.getId());
        }
        return ids;
    }

    /** Room refuses the main thread, which is the test's thread. */
    private static <T> T bg(Callable<T> call) throws Exception {
        // Uses a fresh single thread for each call and shuts it down afterwards. get() waits for
        // the result and rethrows a failure of the call wrapped in an ExecutionException.
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(call).get();
        } finally {
            thread.shutdown();
        }
    }
}
