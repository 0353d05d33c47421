/*
 * Shows the posts stored in the local database as a list, opens one in DetailActivity on click,
 * reorders rows by dragging and deletes a row by swiping. A posts list is kept in step with
 * itemAdapter. Both are filled in the same order when fetchFromDatabase finishes, and the drag and
 * swipe callbacks change both at the same index, so a row position indexes its Post. Database
 * reads and deletes run in AsyncTask subclasses off the main thread.
 */
package com.valritro.nnews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritro.nnews.database.PostsDatabase;
import com.valritro.nnews.models.DummyItem;
import com.valritro.nnews.models.post.Post;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.drag.ItemTouchCallback;
import com.mikepenz.fastadapter_extensions.drag.SimpleDragCallback;
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeCallback;
import com.mikepenz.fastadapter_extensions.swipe.SimpleSwipeDragCallback;
import com.mikepenz.fastadapter_extensions.utilities.DragDropUtil;
import com.mikepenz.iconics.IconicsDrawable;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The activity is both the drag and the swipe callback, so onCreate passes it twice to
 * SimpleSwipeDragCallback.
 */
public class OfflinePosts extends AppCompatActivity implements ItemTouchCallback, SimpleSwipeCallback.ItemSwipeCallback{

    Toolbar toolbar;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    LinearLayoutManager layoutManager;
    ItemAdapter itemAdapter = new ItemAdapter();
    FastAdapter fastAdapter;
    /**
     * Posts backing the rows, index for index with itemAdapter; the click handler reads from it by
     * adapter position.
     */
    private List<Post> posts = new ArrayList<>();
    private SimpleDragCallback dragCallback;
    private ItemTouchHelper touchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Config.switchLayoutDirection(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_posts);

        recyclerView = findViewById(R.id.offlineRecyclerView);
        swipeRefreshLayout = findViewById(R.id.offlineSwipeToRefresh);
        toolbar = findViewById(R.id.toolbarOffline);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_chevron_left));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The refresh spinner cycles through these colors; it is stopped only in
        // fetchFromDatabase.onPostExecute.
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.md_green_500),
                getResources().getColor(R.color.md_deep_purple_500),
                getResources().getColor(R.color.md_deep_orange_500),
                getResources().getColor(R.color.md_yellow_500)
        );
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getApplicationContext(), R.anim.layout_animation_from_bottom);

        // Drawn behind a row swiped left; addIcon is the leave-behind for a right swipe, both on a
        // red background.
        IconicsDrawable icon = new IconicsDrawable(this)
                .icon("Delete")
                .color(Color.RED)
                .sizeDp(24);

        IconicsDrawable addIcon = new IconicsDrawable(this)
                .icon("Save")
                .color(Color.GREEN)
                .sizeDp(24);

        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(layoutAnimationController);
        fastAdapter = FastAdapter.with(itemAdapter);
        fastAdapter.withSelectable(true);
        fastAdapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
                // Passes the post's id, title, date and, when present, its thumbnail; ARG_OFFLINE
                // is true for every post opened from this screen.
                Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
                intent.putExtra("ARG_POSTID", posts.get(position).getId());
                // Without a featured image no ARG_IMAGE extra is added at all, rather than a null
                // one.
                if (posts.get(position).getBetterFeaturedImage() != null)
                    intent.putExtra("ARG_IMAGE", posts.get(position).getBetterFeaturedImage().getPostThumbnail());
                intent.putExtra("ARG_TITLE", posts.get(position).getTitle().getRendered());
                intent.putExtra("ARG_DATESTRING", posts.get(position).getDate());
                intent.putExtra("ARG_OFFLINE", true);
                // The clicked row's featImg view becomes a shared element named featImg for the
                // transition into DetailActivity.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(OfflinePosts.this, v.findViewById(R.id.featImg), "featImg");
                startActivity(intent, options.toBundle());

                return false;
            }
        });
        recyclerView.setAdapter(fastAdapter);
        recyclerView.scheduleLayoutAnimation();

        // One callback handles both gestures: this activity receives moves and swipes, a left
        // swipe shows the red delete icon, and a right swipe shows a red background with the save
        // icon.
        dragCallback = new SimpleSwipeDragCallback(this,this , icon, ItemTouchHelper.LEFT, ContextCompat.getColor(this, R.color.md_red_600)).withBackgroundSwipeRight(ContextCompat.getColor(this, R.color.md_red_600)).withLeaveBehindSwipeRight(addIcon);
        touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        new fetchFromDatabase().execute();
    }

    @Override
    public boolean itemTouchOnMove(int oldPosition, int newPosition) {
        // Moves the post in posts as well, so click and swipe positions keep indexing posts.
        DragDropUtil.onMove(itemAdapter, oldPosition, newPosition); // changes objects location in the adapter
        // Example: moving row 0 to 2 in [A,B,C] removes A, giving [B,C], then inserts at 2, giving
        // [B,C,A], which matches the adapter.
        posts.add(newPosition, posts.remove(oldPosition));
        return true;
    }

    @Override
    public void itemTouchDropped(int oldPosition, int newPosition) {

    }

    @Override
    public void itemSwiped(int position, int direction) {
        itemAdapter.remove(position);
        // keep the post list aligned with the adapter positions
        new deleteFromDatabase().execute(posts.remove(position));
    }

    /**
     * Loads every stored post on a background thread, then appends them to posts and the adapter
     * on the main thread.
     */
    public class fetchFromDatabase extends AsyncTask<Void, Integer, List<Post>>
    {

        @Override
        protected void onPostExecute(List<Post> results) {
            super.onPostExecute(results);
            // Stops the spinner only if a refresh gesture started it.
            if (swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
            // This appends rather than replaces, so running the task again would add each post a
            // second time.
            posts.addAll(results);
            for (Post p : results)
            {
                itemAdapter.add(new DummyItem(p, getApplicationContext(), 2));
            }
            Log.e("PostsDao", "Fetched posts " + results.size());
        }

        @Override
        protected List<Post> doInBackground(Void... voids) {
            PostsDatabase db = PostsDatabase.getAppDatabase(getApplicationContext());
            Log.e("PostsDao", "Fetching posts");
            return db.postsDao().getAll();
        }
    }

    /**
     * Deletes one post off the main thread; the caller passes the Post just removed from the posts
     * list.
     */
    public class deleteFromDatabase extends AsyncTask<Post, Void, Void>
    {

        @Override
        protected Void doInBackground(Post... posts) {
            PostsDatabase db = PostsDatabase.getAppDatabase(getApplicationContext());
            // Only the first argument is deleted; any further ones are ignored.
            db.postsDao().delete(posts[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Nothing to update here, because the row left the adapter before the task started.
            super.onPostExecute(aVoid);

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy before the activity uses it, so the library can
        // apply its fonts to inflated views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
