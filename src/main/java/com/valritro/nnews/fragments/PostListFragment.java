/*
 * Shows a paged list of posts for a category or search query in a RecyclerView, and mixes native
 * ads into the same list. Each page is fetched through GetRecentPost inside PostListRequestTask.
 * Its listener replaces the rows on page 1 and appends them on later pages, then stores totalPages
 * and sets canLoadMore again. Swipe-to-refresh sets the page counter back to 1, and scrolling to
 * the end advances it. The first load runs when the view is created, or else the first time the
 * fragment becomes visible. Tapping a post copies the list's post ids into MainApplication.post_id
 * and opens the pager at that post.
 */
package com.valritro.nnews.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritro.nnews.Config;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.PostViewPagerActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.adapters.PostListAdapter;
import com.valritro.nnews.database.PostsDatabase;
import com.valritro.nnews.models.post.Post;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetRecentPost;
import com.valritro.nnews.others.EndlessRecyclerViewScrollListener;
import com.valritro.nnews.others.RecyclerTouchListener;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.ArrayList;
import java.util.List;

public class PostListFragment extends Fragment {
    public static final int NUMBER_OF_ADS = 2;
    public PostListAdapter adapter;
    /**
     * loadingView is hidden after any response; errorView appears on failure or when a response
     * brings no posts.
     */
    public LinearLayout loadingView, errorView;
    LinearLayoutManager layoutManager;


    /**
     * Keeps load-more requests from overlapping: cleared once one starts, and set again by both
     * the success and error callbacks.
     */
    private boolean canLoadMore = true;
    private List<Post> posts = new ArrayList<Post>();
    private String category, search, excludedIds;
    private int perPage;
    private boolean forceReload;
    private boolean initialLoadDone = false;
    /**
     * One-based page number sent with the next request; a refresh sets it to 1 and onLoadMore
     * raises it.
     */
    private int page = 1;
    private View rootView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private int tempData;

    public PostListFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments go under fixed keys that onCreate reads back; with no perPage stored, getInt
     * returns 0 and the request keeps its own page size.
     */
    public static PostListFragment newInstance(String category, String search, String excludedIds, int category_id, boolean forceReload) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putString("param1", category);
        args.putString("param3", excludedIds);
        args.putString("param2", search);
        args.putBoolean("param4", forceReload);
        args.putInt("param6", category_id);
        fragment.setArguments(args);
        return fragment;
    }

    public static PostListFragment newInstance(int perPage, String category, String search, String excludedIds, int category_id, boolean forceReload) {
        PostListFragment fragment = new PostListFragment();
        Bundle args = new Bundle();
        args.putInt("param5", perPage);
        args.putString("param1", category);
        args.putString("param3", excludedIds);
        args.putString("param2", search);
        args.putBoolean("param4", forceReload);
        args.putInt("param6", category_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the fragment is built without newInstance, and then every
        // field keeps its default.
        if (getArguments() != null) {
            category = getArguments().getString("param1");
            excludedIds = getArguments().getString("param3");
            search = getArguments().getString("param2");
            forceReload = getArguments().getBoolean("param4");
            perPage = getArguments().getInt("param5");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained instance keeps items, page and totalPages across a configuration change,
        // while this method builds a new view and adapter over the same items list.
        setRetainInstance(true);
        View rootView = inflater.inflate(R.layout.fragment_post_list, container, false);
        this.rootView = rootView;
        errorView = rootView.findViewById(R.id.noPostsFound);
        final RecyclerView recyclerView = rootView.findViewById(R.id.postListRecyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        swipeRefreshLayout = rootView.findViewById(R.id.listSwipeToRefresh);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkAvailable()) {
                    // A refresh while the fragment is paused sends no request.
                    if (isResumed) {
                        // Starting again at page 1 makes the success callback clear the old rows
                        // before it adds the new ones.
                        page = 1;
                        new PostListRequestTask().execute();
                    }
                } else {
                    // With no network, no callback will run, so the spinner is stopped here.
                    Toast.makeText(getContext(), "No network available", Toast.LENGTH_SHORT).show();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
        // Scheme colors for animation
        swipeRefreshLayout.setColorSchemeColors(
                getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.md_green_500),
                getResources().getColor(R.color.md_deep_purple_500),
                getResources().getColor(R.color.md_deep_orange_500),
                getResources().getColor(R.color.md_yellow_500)
        );

        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(controller);
        // The adapter is handed the items list itself, so every change to items shows once a
        // notify call follows.
        adapter = new PostListAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The fragment's own page counter drives requests; the listener's page argument is
                // ignored. It increments even past totalPages, but not while a request is in
                // flight, so no page is skipped.
                if (canLoadMore) {
                    PostListFragment.this.page++;
                }

                if (PostListFragment.this.page <= totalPages) {
                    if (canLoadMore) {
                        Toast.makeText(getContext(), "Loading more posts...", Toast.LENGTH_SHORT).show();
                        new PostListRequestTask().execute();
                    }
                    // Cleared after the request starts; onSuccessful or onError sets it back.
                    canLoadMore = false;
                }
            }

            @Override
            public int getFooterViewType(int position) {
                // Every position reports the same footer layout.
                return R.layout.add_items;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View v, int position) {
                // Rows can be NativeAd objects, and only Post rows open the pager.
                if (items.get(position) instanceof Post) {
                    Post post = (Post) items.get(position);
                    // Rebuilt on every tap from the current rows, so the pager's ids match what
                    // the list shows.
                    recordPostIds(items);
                    Intent intent = new Intent(getContext(), PostViewPagerActivity.class);
                    // The pager pages post ids only, so ads before the tapped row don't count.
                    intent.putExtra("index", MainApplication.post_id.indexOf(post.getId()));
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // isViewPagerLoaded is a static flag, so only the first list fragment to build its view
        // while the flag is false loads at once. Others wait for setUserVisibleHint unless
        // forceReload is set, as the search screen sets it.
        if (!MainApplication.isViewPagerLoaded) {
            MainApplication.isViewPagerLoaded = true;
            initialLoadDone = true;
            new PostListRequestTask().execute();
        } else if (forceReload) {
            new PostListRequestTask().execute();
        }

        return rootView;
    }

    /**
     * Keeps row order and skips ads. For example, rows [A, B, ad, C] give ids [A, B, C], so a tap
     * on C at position 3 opens pager index 2.
     */
    private void recordPostIds(List<Object> items) {
        MainApplication.post_id.clear();
        for (Object obj : items) {
            if (obj instanceof Post) {
                Post post = (Post) obj;
                MainApplication.post_id.add(post.getId());
            }
        }
    }

    private int totalPages;

    /**
     * Builds and starts the request on a worker thread; results come back only through the
     * listener set below.
     */
    private class PostListRequestTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            Log.e("Making Request", "Making Post List Request");
            ApiInterface apiService =
                    ApiClient.getClient().create(ApiInterface.class);
            // The request takes page, category, search and excluded ids from the fragment's fields
            // when the task runs, so an increment made just before execute is included.
            GetRecentPost req = new GetRecentPost(apiService, getContext());
            req.setPage(page);
            req.setCategory(category);
            req.setSearch(search);
            req.setExcluded(excludedIds);

            // Zero means no page size was given.
            if (perPage > 0) {
                req.setPerPage(perPage);
            }

            req.setTempdata(tempData+"");



            req.setOnCompleteListner(new GetRecentPost.Listner() {
                @Override
                public void onSuccessful(List<Post> recentPost, int requestedPage, int totalPages) {
                    // Set before the isAdded check, so a response that arrives after detaching
                    // still lets later scrolls load.
                    canLoadMore = true;
                    // Responses are shown whenever the fragment is attached, also while it is
                    // paused, so no page that the counter has moved past is lost.
                    if (isAdded()) {
                        // A first page (a first load or a refresh) replaces the old rows rather than
                        // being appended to them; the page asked for counts, not the current one.
                        if (requestedPage == 1) {
                            items.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // The server's page count is the upper bound that onLoadMore checks page
                        // against.
                        PostListFragment.this.totalPages = totalPages;

                        posts.addAll(recentPost);
                        items.addAll(recentPost);
                        adapter.notifyDataSetChanged();

                        // The error view follows this response alone: any empty page shows it and
                        // any non-empty page hides it.
                        if (recentPost.size() <= 0) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            errorView.setVisibility(View.GONE);
                        }

                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        // Runs after the new posts are added, so ad positions count the new rows.
                        insertAds();

                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    // A failed request also sets canLoadMore again, so scrolling can retry the
                    // same page number.
                    canLoadMore = true;
                    if (isAdded()) {
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        Toast.makeText(getContext(), "Failed " + errorMessage, Toast.LENGTH_SHORT).show();
                        errorView.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                    }
                }
            });

            req.execute();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            finishLoad(result);
        }

        protected void finishLoad(Void result) {
            super.onPostExecute(result);

            checkAdsEnabled();
        }
    }

    /**
     * getActiveNetworkInfo returns null when there is no active network; this needs an attached
     * activity.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible is true only once the fragment is added and its view is shown, so a hint
        // before the view exists starts nothing. initialLoadDone limits this path to one load.
        if (isVisible() && isVisibleToUser && !initialLoadDone) {
            new PostListRequestTask().execute();
            initialLoadDone = true;
        }
    }

    /**
     * Only a resumed fragment starts a refresh.
     */
    private boolean isResumed = false;

    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    private List<Object> items = new ArrayList<>();

    /**
     * With at least one ad and more than 15 rows, ad i goes in at adInterval + i, and adInterval
     * grows by 15 after each insert. Example: 40 rows and two ads put ad 0 at 15 (adInterval
     * becomes 30), then, with 41 rows, ad 1 at 31 (adInterval becomes 45).
     */
    private void insertAds() {
        if (nativeAds.size() <= 0) {
            return;
        }

        if (items.size() > 15) {

            for (int i = 0; i < (nativeAds.size()); i++) {
                // An ad is placed only while the list is longer than its target position;
                // otherwise that ad is skipped for this call.
                if (items.size() > adInterval + i) {
                    final NativeAd nextAd = nativeAds.get(i);
                    items.add(adInterval + i, nextAd);
                    adapter.notifyItemInserted(adInterval + i);
                    adInterval += 15;
                }

            }
        }


    }

    /**
     * Kept across calls and not reset by a refresh, so each call continues from where the last
     * placed ad left it.
     */
    int adInterval = 15;

    private List<NativeAd> nativeAds = new ArrayList<>();
    private List<com.facebook.ads.NativeAd> facebookAds = new ArrayList<>();

    private void checkAdsEnabled() {
        boolean adsEnabled = Config.ENABLE_ADS;
    }

    public static int height = 410;

    /**
     * Reads the posts stored under the current category on a worker thread; the result is only
     * logged as a count.
     */
    public class fetchFromDatabase extends AsyncTask<Void, Integer, List<Post>> {

        @Override
        protected void onPostExecute(List<Post> posts) {
            super.onPostExecute(posts);

            for (Post post : posts) {
            }

            Log.e("PostsDao", "Fetched posts " + posts.size());

        }

        @Override
        protected List<Post> doInBackground(Void... voids) {
            PostsDatabase db = PostsDatabase.getAppDatabase(getActivity());
            Log.e("PostsDao", "Fetching posts");
            return db.postsDao().findPostsByTag(category);
        }
    }

    /**
     * Stores the given posts in one insertAll call; a call with no posts does nothing.
     */
    public class addToDatabase extends AsyncTask<Post, Integer, Void> {

        @Override
        protected Void doInBackground(Post... posts) {
            if (posts.length > 0) {
                PostsDatabase db = PostsDatabase.getAppDatabase(getActivity());
                db.postsDao().insertAll(posts);

                Log.e("PostsDao", "Added " + posts.length + " posts");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
