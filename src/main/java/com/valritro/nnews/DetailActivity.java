/*
 * Opens a post either from the saved copy or from the site. With ARG_OFFLINE, the intent's title,
 * date and image fill the offline view at once. LoadSavedPostTask then looks the post up in the
 * posts database and shows its title and content in a WebView. Otherwise a PostFragment for the id
 * is placed in the container.
 */
package com.valritro.nnews;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.valritro.nnews.database.PostsDatabase;
import com.valritro.nnews.fragments.PostFragment;
import com.valritro.nnews.models.post.Post;

import org.jsoup.Jsoup;

import java.util.List;

/**
 * Shows one post, ARG_POSTID. With ARG_OFFLINE the saved copy is shown, so it opens without the
 * site.
 */
public class DetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        int postId = getIntent().getIntExtra("ARG_POSTID", 0);
        if (getIntent().getBooleanExtra("ARG_OFFLINE", false)) {
            findViewById(R.id.offlinePostView).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.offlineTitle)).setText(getIntent().getStringExtra("ARG_TITLE"));
            ((TextView) findViewById(R.id.offlineDate)).setText(getIntent().getStringExtra("ARG_DATESTRING"));
            if (getIntent().getStringExtra("ARG_IMAGE") != null) {
                // Glide is called only when an image address was passed, so a post without one
                // leaves the view empty.
                Glide.with(this).load(getIntent().getStringExtra("ARG_IMAGE")).into((ImageView) findViewById(R.id.offlineFeatImg));
            }
            new LoadSavedPostTask().execute(postId);
        } else if (savedInstanceState == null) {
            // A single post page loads its post on creation.
            MainApplication.isFirstPostLoaded = false;
            // The fragment is added only when there is no saved state, because on recreation the
            // fragment manager restores the one already added.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.detailContainer, PostFragment.newInstance(postId))
                    .commit();
        }
    }

    private class LoadSavedPostTask extends AsyncTask<Integer, Void, Post> {
        @Override
        protected Post doInBackground(Integer... ids) {
            // Reads every saved post and compares ids one by one; no match gives null.
            List<Post> saved = PostsDatabase.getAppDatabase(getApplicationContext()).postsDao().getAll();
            for (Post post : saved) {
                if (post.getId() == ids[0]) {
                    return post;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Post post) {
            if (post == null) {
                // With no saved copy, the title, date and image from the intent stay shown and the
                // WebView is left empty.
                return;
            }
            ((TextView) findViewById(R.id.offlineTitle)).setText(Jsoup.parse(post.getTitle().getRendered()).text());
            WebView webView = findViewById(R.id.offlineWebView);
            // The assets base URL makes the relative stylesheet link resolve to defaultstyles.css
            // in the app's assets; the link is put in front of the post's HTML.
            webView.loadDataWithBaseURL("file:///android_asset/",
                    "<link rel=\"stylesheet\" href=\"defaultstyles.css\">" + post.getContent().getRendered(),
                    "text/html", "UTF-8", null);
        }
    }
}
