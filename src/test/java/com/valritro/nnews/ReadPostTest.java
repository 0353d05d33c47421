/*
 * Follows a post from the home slider into the post pager and checks what its page shows: title,
 * date, comment count, featured image, the HTML handed to the WebView with its image and link
 * hooks, the JavaScript bridge that starts the image viewer and the link page, and the related
 * posts grid. Other tests open DetailActivity by id, including an unknown id that ends in an error
 * toast. Another serves a changed posts.json from a second site server to check a post without a
 * featured image and a link whose path holds a quote. Views of pager pages are found through the
 * adapter's fragments, and row reading is shared with PostListTest.
 */
package com.valritro.nnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.synnapps.carouselview.CarouselView;
import com.valritro.nnews.stubs.SiteServer;
import com.valritro.nnews.webview.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReadPostTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
    }

    @Test
    public void sliderTapOpensThatPostWithContentImagesLinksAndRelatedPosts() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CarouselView slider = main.findViewById(R.id.carouselView);
        RecyclerView feed = main.findViewById(R.id.simpleHomeRecyclerView);
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() == 5);
        // The Intent from this tap is taken off the queue so that the next getNextStartedActivity
        // returns the one from the slide click.
        TestSupport.tap(feed, 0);
        shadowOf(main).getNextStartedActivity();
        // The carousel's first child is its ViewPager. Moving to slide 2 and idling lets that
        // slide's view be created before the loop searches.
        ViewPager slides = (ViewPager) slider.getChildAt(0);
        slides.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Only slides the ViewPager has created are its children, and the one titled with the
        // wanted post is clicked.
        for (int i = 0; i < slides.getChildCount(); i++) {
            View slide = slides.getChildAt(i);
            if (text(slide, R.id.sliderTitleView).equals("Olympic bid wins city vote")) {
                slide.performClick();
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        PostViewPagerActivity pager = Robolectric.buildActivity(PostViewPagerActivity.class, open).setup().get();
        ViewPager pages = pager.findViewById(R.id.postViewPager);
        View page = page(pages);
        // The post's content arrives after the page is made, so the test waits for the title.
        TestSupport.waitFor(() -> text(page, R.id.postTitleView).equals("Olympic bid wins city vote"));
        assertEquals("Posted on May 22, 2020 10:00:00 AM", text(page, R.id.autorDateView));
        assertEquals("0 Comments", text(page, R.id.commentCountTextView));
        ImageView featured = page.findViewById(R.id.postFeatImageView);
        TestSupport.waitFor(() -> featured.getDrawable() != null);

        WebView web = page.findViewById(R.id.postWebView);
        // The shadow records the last loadDataWithBaseURL call, which gives both the HTML and its
        // base URL.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/", loaded.baseUrl);
        String site = Config.SITE_URL;
        // The content image's path becomes an absolute site URL with an imageClicked(0) hook,
        // where 0 is the index of the post's first content image.
        assertTrue(loaded.data, loaded.data.contains("<img src=\"" + site + "img/c22.png\" alt=\"\" onclick=\"imageClicked(0)\">"));
        // A site link becomes "#" with a siteUrlClicked call, so a tap goes through the bridge
        // instead of the WebView's own navigation.
        assertTrue(loaded.data, loaded.data.contains("<a href=\"#\" onclick=\"siteUrlClicked('" + site + "?p=21')\">"));
        // "Android" is the name the bridge is registered under, and calling its methods here does
        // what the page's onclick handlers would.
        WebAppInterface android = (WebAppInterface) shadowOf(web).getJavascriptInterface("Android");
        android.imageClicked(0);
        Intent image = shadowOf(pager).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), image.getComponent().getClassName());
        // The image viewer gets the image count, the tapped index and one image_N extra per image,
        // here only image_0.
        assertEquals(1, image.getIntExtra("size", 0));
        assertEquals(0, image.getIntExtra("index", -1));
        assertEquals(site + "img/c22.png", image.getStringExtra("image_0"));
        android.siteUrlClicked(site + "?p=21");
        Intent link = shadowOf(pager).getNextStartedActivity();
        // The link Intent is built into WebViewActivity to check that it loads exactly the site
        // URL that was clicked.
        WebViewActivity linkPage = Robolectric.buildActivity(WebViewActivity.class, link).setup().get();
        assertEquals(site + "?p=21", shadowOf((WebView) linkPage.findViewById(R.id.webView)).getLastLoadedUrl());

        // related: 10 posts of "3, 7" without post 22
        RecyclerView related = page.findViewById(R.id.relatedPostsFrame).findViewById(R.id.mixedGridRecyclerView);
        // The related grid holds ten posts from the post's categories 3 and 7, with the post
        // itself left out.
        TestSupport.waitFor(() -> related.getAdapter().getItemCount() == 10);
        List<String> titles = PostListTest.rows(related, R.id.gridTitle);
        assertEquals("Derby ends in late drama", titles.get(0));
        assertEquals("Local club wins the cup", titles.get(9));
        assertFalse(titles.contains("Olympic bid wins city vote"));
        PostListTest.row(related, 0).performClick();
        Intent detail = shadowOf(pager).getNextStartedActivity();
        // A related tap carries that post's id, 24 for the first row.
        assertEquals(24, detail.getIntExtra("ARG_POSTID", 0));

        // Moving one page on must load the neighbouring post into its own page.
        pages.setCurrentItem(pages.getCurrentItem() + 1);
        View next = page(pages);
        TestSupport.waitFor(() -> text(next, R.id.postTitleView).equals("Sponsored: Concert tickets giveaway"));
    }

    @Test
    public void detailShowsPostByIdAndAnUnknownIdEndsInAnErrorToast() throws Exception {
        // DetailActivity takes the post id as an int extra.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("ARG_POSTID", 24)).setup().get();
        TestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.postTitleView).equals("Derby ends in late drama"));
        assertEquals("4 Comments", text(detail.getWindow().getDecorView(), R.id.commentCountTextView));
        // its content starts with the featured image, which is not shown twice
        String data = shadowOf((WebView) detail.findViewById(R.id.postWebView)).getLastLoadDataWithBaseURL().data;
        assertFalse(data, data.contains("<img"));

        ShadowToast.reset();
        DetailActivity unknown = Robolectric.buildActivity(DetailActivity.class,
                new Intent().putExtra("ARG_POSTID", 99)).setup().get();
        // The error arrives later as a toast, so the test waits for any toast before reading its
        // text.
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Error: Invalid post ID.", ShadowToast.getTextOfLatestToast());
        // After the failure the title stays empty and the loading view stays visible.
        assertEquals("", text(unknown.getWindow().getDecorView(), R.id.postTitleView));
        assertEquals(View.VISIBLE, unknown.findViewById(R.id.loadingView).getVisibility());
    }

    @Test
    public void postWithoutFeaturedImageShowsAndItsQuotedSiteLinkStaysOneAddress() throws Exception {
        // Reads the same posts.json that the site server serves from stubs/data, so that one post
        // can be changed and served by a second server.
        JsonArray posts = new Gson().fromJson(new String(Files.readAllBytes(Paths.get("stubs/data/posts.json")),
                StandardCharsets.UTF_8), JsonArray.class);
        // Index 23 of the array is the post changed here, and its id and title are read back from
        // it below.
        JsonObject post = posts.get(23).getAsJsonObject();
        post.add("featured", JsonNull.INSTANCE);
        // The assertion below expects {site} to come back as the second server's own address.
        post.addProperty("content", "<p>Ask <a href=\"{site}/tag/o'brien/\">O'Brien</a>.</p>");
        // siteWith serves the changed JSON under the name posts.json.
        SiteServer other = TestSupport.siteWith("posts.json", posts.toString());
        // The finally stops the extra server even when an assertion fails.
        try {
            Config.SITE_URL = other.url();
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                    new Intent().putExtra("ARG_POSTID", post.get("id").getAsInt())).setup().get();
            TestSupport.waitFor(() -> text(detail.getWindow().getDecorView(), R.id.postTitleView)
                    .equals(post.get("title").getAsString()));
            String html = shadowOf((WebView) detail.findViewById(R.id.postWebView)).getLastLoadDataWithBaseURL().data;
            // Inside the single-quoted JavaScript argument the apostrophe is escaped with a
            // backslash, so siteUrlClicked receives the whole address as one string.
            assertTrue(html, html.contains("onclick=\"siteUrlClicked('" + other.url() + "tag/o\\'brien/')\""));
        } finally {
            other.stop();
        }
    }

    /**
     * Idles first so pending pager work is done, then asks the adapter for the fragment at the
     * current position and returns its view.
     */
    private static View page(ViewPager pages) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((Fragment) ((FragmentStatePagerAdapter) pages.getAdapter())
                .instantiateItem(pages, pages.getCurrentItem())).getView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
