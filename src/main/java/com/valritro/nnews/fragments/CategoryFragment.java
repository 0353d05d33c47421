/*
 * Shows post categories in a two-column grid. They load page by page from the site once the tab
 * first becomes visible, or from the Room cache when there is no network. Each page request runs
 * through GetCategories on a background task, and its listener appends the visible categories to
 * both the adapter and the parallel categories list. When the last page arrives, that list is
 * copied into the database. Scrolling to the end requests the next page until totalPages is
 * passed, pull-to-refresh restarts at page one, and a tap opens PostListActivity for that
 * category.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritro.nnews.ItemOffsetDecoration;
import com.valritro.nnews.PostListActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.database.CategoryDatabase;
import com.valritro.nnews.models.CategoryItem;
import com.valritro.nnews.models.category.Category;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetCategories;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class CategoryFragment extends Fragment {


    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FastItemAdapter<CategoryItem> fastAdapter;
    /**
     * Sub-adapter placed after the category items; it holds only the trailing ProgressItem that
     * shows while a page loads.
     */
    private ItemAdapter itemAdapter;
    /**
     * Kept in the same order as the adapter's category items, because the click handler looks a
     * category up by the tapped position; every add or clear touches both.
     */
    private List<Category> categories = new ArrayList<>();
    /**
     * Page to request next: it starts at 1, is reset to 1 by refresh, and each load-more scroll
     * raises it, even past totalPages.
     */
    private int page = 1;
    /**
     * Page count from the last successful reply, or 1 after loading from the cache. It is 0 until
     * then, so a load-more before any reply requests nothing.
     */
    private int totalPages;
    EndlessRecyclerOnScrollListener scrollListener;
    private ApiInterface apiInterface;
    private GetCategories categoriesRequest;
    private LinearLayout loadingLayout;
    /**
     * Set only between onResume and onPause. Cached results that arrive outside that window are
     * dropped; pages from the site are shown whenever the fragment is attached.
     */
    private boolean resumed;
    private int loadedCount;
    /**
     * Makes the first-visible load happen once per fragment instance.
     */
    boolean hasLoaded;


    public CategoryFragment() {

    }

    public static CategoryFragment newInstance() {
        CategoryFragment fragment = new CategoryFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        swipeRefreshLayout = view.findViewById(R.id.categorySwipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh starts over: page goes back to 1, and the adapter and the categories
                // list are emptied together so positions still match the list.
                page = 1;
                fastAdapter.clear();
                categories.clear();
                new CategoryPageLoader().execute();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                                                getResources().getColor(R.color.md_green_500),
                                                getResources().getColor(R.color.md_yellow_500),
                                                getResources().getColor(R.color.md_orange_500),
                                                getResources().getColor(R.color.md_deep_purple_500));

        recyclerView = view.findViewById(R.id.categoryRecyclerView);
        loadingLayout = view.findViewById(R.id.loadingView);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);

        // ItemAdapter for the ProgressItems
        itemAdapter = ItemAdapter.items();

        fastAdapter = new FastItemAdapter<>();
        fastAdapter.withSelectable(true);
        // Index 1 puts the spinner's adapter after the category items, so the spinner shows at the
        // end of the grid.
        fastAdapter.addAdapter(1, itemAdapter);

        fastAdapter.withOnClickListener(new OnClickListener<CategoryItem>() {

            @Override
            public boolean onClick(View v, IAdapter<CategoryItem> adapter, CategoryItem item, int position) {

                // Ids and counts are sent as strings by joining them with "". The image URL comes
                // from the category's Cmb2 fields, and the title view is shared in the transition
                // under the name "category_name".
                Intent intent = new Intent(getContext(), PostListActivity.class);
                intent.putExtra("category", categories.get(position).getId() + "");
                intent.putExtra("posts_count", categories.get(position).getCount() + "");
                intent.putExtra("category_name", categories.get(position).getName() + "");
                intent.putExtra("img_url", categories.get(position).getCmb2().getWordroidFields().getCategoryImage());
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(getActivity(), v.findViewById(R.id.categoryTitle), "category_name");
                startActivity(intent, options.toBundle());

                return true;
            }


        });


        scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                // Load next page of data using api
                itemAdapter.clear();
                itemAdapter.add(new ProgressItem().withEnabled(false));
                // Example: with totalPages 3, the call after page 3 arrives makes page 4, so the
                // spinner is removed and nothing is requested.
                page += 1;

                if (page <= totalPages) {
                    Toast.makeText(getContext(), "Loading more...", Toast.LENGTH_SHORT).show();
                    new CategoryPageLoader().execute();
                } else {
                    itemAdapter.clear();
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.category_margin));
        recyclerView.setAdapter(fastAdapter);


        // The request helper is built once per view; CategoryPageLoader reuses it and sets its
        // page before each execute.
        apiInterface = ApiClient.getClient().create(ApiInterface.class);
        categoriesRequest = new GetCategories(apiInterface, getContext());
        categoriesRequest.setListner(new GetCategories.Listner() {
            @Override
            public void onSuccessful(List<Category> categories, int totalPages) {
                // A reply can arrive after the fragment is detached; isAdded() keeps it from
                // touching views or getContext() then.
                if (isAdded()) {
                    // The page is in, so the loading spinner at the end goes.
                    itemAdapter.clear();
                    loadedCount += categories.size();

                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    loadingLayout.setVisibility(View.GONE);
                    CategoryFragment.this.totalPages = totalPages;
                    for (int i = 0; i < categories.size(); i++) {
                        try {
                            // A category is shown unless its hide flag is exactly "on"; a missing
                            // flag counts as shown.
                            if (categories.get(i).getCmb2().getWordroidFields().getHideCategory() != null) {
                                if (!categories.get(i).getCmb2().getWordroidFields().getHideCategory().equals("on")) {
                                    fastAdapter.add(new CategoryItem(categories.get(i), getContext()));
                                    CategoryFragment.this.categories.add(categories.get(i));
                                }
                            } else {
                                fastAdapter.add(new CategoryItem(categories.get(i), getContext()));
                                CategoryFragment.this.categories.add(categories.get(i));
                            }

                        } catch (NullPointerException e) {
                            // A null in the Cmb2 chain throws before either add, so that category
                            // is skipped in both the adapter and the list, and they stay aligned.
                            e.printStackTrace();
                        }
                    }
                    // Once the last page is in, the shown categories are cached for offline use.
                    if (page >= totalPages) {
                        // A copy is passed so that a later refresh clearing the list cannot change
                        // what the background insert sees. Example: with totalPages 1, this caches
                        // right after page one.
                        new addToDatabase().execute(new ArrayList<>(CategoryFragment.this.categories));
                    }
                    if (page == 1) {
                        // After a refresh the endless listener counts from the start again, so
                        // load-more works on the new list.
                        scrollListener.resetPageCount();
                    }
                }


            }

            @Override
            public void onError(String errorMessage) {
                if (isAdded()) {
                    itemAdapter.clear();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }

            }
        });


        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        /*
         * this fragment is lazy loading
         */
        super.setUserVisibleHint(isVisibleToUser);

        // isVisible() is false while no view is shown, so a hint that arrives before the view
        // exists loads nothing; a later call has to find the view up.
        if (isVisible() && isVisibleToUser && !hasLoaded) {

            if (hasNetworkConnection()) {
                new CategoryPageLoader().execute();
            } else {
                // Offline, the cached list is shown instead, through fetchFromDatabase and then
                // showCategories.
                new fetchFromDatabase().execute();
            }
            hasLoaded = true;
        }
    }

    // Loading categories from the database
    private void showCategories(List<Category> cachedCategories) {
        // An empty cache, a paused fragment, or categories already loaded from the site leave the
        // current list untouched.
        if (cachedCategories.size() > 0 && resumed && categories.isEmpty()) {
            // Cached data fills the list from scratch rather than being appended to it.
            categories.clear();
            fastAdapter.clear();
            loadedCount += cachedCategories.size();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            loadingLayout.setVisibility(View.GONE);
            // A totalPages of 1 means the next load-more raises page to 2, which exceeds it, so no
            // network request follows cached data.
            totalPages = 1;
            categories.addAll(cachedCategories);
            for (int i = 0; i < cachedCategories.size(); i++) {
                fastAdapter.add(new CategoryItem(cachedCategories.get(i), getContext()));
            }

            Toast.makeText(getActivity(), "Size: " + cachedCategories.size(), Toast.LENGTH_SHORT).show();
            Log.e("Category Database", "Setup complete");
        }
    }

    // To add categories to database
    public class addToDatabase extends AsyncTask<List<Category>, Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The fetch is queued before this task's insert, so on AsyncTask's serial executor it
            // reads the cache as it was before the insert; a list loaded from the site stays.
            new fetchFromDatabase().execute();
        }

        @Override
        protected Void doInBackground(List<Category>... param) {

            List<Category> cachedCategories = param[0];
            Log.e("Category Database", "Adding " + param[0].size() + " categories");
            CategoryDatabase database = CategoryDatabase.getAppDatabase(getActivity());
            database.categoryDao().insertAllCategories(cachedCategories);
            return null;
        }

    }

    // To fetch categories from saved in database
    public class fetchFromDatabase extends AsyncTask<Void, Integer, List<Category>> {



        @Override
        protected void onPostExecute(List<Category> cachedCategories) {
            super.onPostExecute(cachedCategories);
            showCategories(cachedCategories);
        }

        @Override
        protected List<Category> doInBackground(Void... voids) {
            // Runs on AsyncTask's background thread; getAll is called once for the log and once
            // more for the result.
            CategoryDatabase database = CategoryDatabase.getAppDatabase(getActivity());
            Log.e("Category Database", "Fetched " + database.categoryDao().getAll().size() + " categories");
            return database.categoryDao().getAll();
        }
    }


    /**
     * True only when an active network exists and reports itself connected; getActivity() must be
     * non-null here.
     */
    private boolean hasNetworkConnection() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return (activeNetworkInfo != null && activeNetworkInfo.isConnected());
    }

    /**
     * Sets the page and the "id" order on the shared request and starts it from a background
     * thread; results return through the listener set in onCreateView.
     */
    private class CategoryPageLoader extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            categoriesRequest.setPage(page);
            categoriesRequest.setOrderBy("id");
            categoriesRequest.execute();
            return null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // From here on, showCategories accepts cached results.
        resumed = true;
    }

    @Override
    public void onPause() {
        // Cleared before super, so a cached result posted during the pause is dropped.
        resumed = false;
        super.onPause();
    }

}
