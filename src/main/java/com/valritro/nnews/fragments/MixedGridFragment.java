/*
 * Shows posts in a two-column grid where every fifth position spans both columns, and opens
 * DetailActivity with a shared-element transition when one is tapped. Posts come from
 * GetRecentPost, set up with the category, search text, excluded ids and an optional per-page
 * count taken from the arguments. PostLoadTask copies those values and the shared page into the
 * loader before each execute. The listener appends each page to both posts and the grid adapter,
 * so a post's grid position indexes posts. When a count is given, endless scrolling is not
 * attached and only page 1 is ever requested.
 */
package com.valritro.nnews.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritro.nnews.DetailActivity;
import com.valritro.nnews.ItemOffsetDecoration;
import com.valritro.nnews.R;
import com.valritro.nnews.models.GridItem;
import com.valritro.nnews.models.post.Post;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetRecentPost;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid Fragment to Display posts in a grid
 */
public class MixedGridFragment extends Fragment {
    /**
     * Static, so it is shared by every instance; after each successful page it is overwritten with
     * this fragment's measured root height.
     */
    public static int height = 515;
    private static final String ARG_CATEGORY = "arg_category";
    private static final String ARG_EXCLUDE = "arg_exclude";
    private static final String ARG_SEARCH = "arg_search";
    private static final String ARG_FORCE = "arg_force";
    /**
     * When this key is absent, getInt returns 0, which means no per-page count and endless
     * scrolling enabled.
     */
    private static final String ARG_COUNT = "arg_count";

    private ItemAdapter itemAdapter;
    private FastItemAdapter<GridItem> adapter;
    private GetRecentPost postLoader;
    private int totalPages;
    private int perPage;
    /**
     * Never assigned here, so it keeps its default 0 and setTempdata receives "0".
     */
    private int extraData;
    /**
     * Next page to request; only onLoadMore increments it, and PostLoadTask reads it.
     */
    private int page = 1;
    private String category;
    public LinearLayout noPostsLayout;
    private String search;
    private String excludeIds;
    private LinearLayout loadingView;
    private boolean force;
    /**
     * Posts in the same order as the grid items; openDetail looks them up by the tapped position.
     */
    private List<Post> posts = new ArrayList<>();
    private RecyclerView gridRecyclerView;
    boolean loadRequested;

    public MixedGridFragment() {
    }

    /**
     * Without a count, perPage ends up 0, so the grid pages with endless scrolling.
     */
    public static MixedGridFragment newInstance(String category,String search, String exclude,boolean forceLoad) {
        MixedGridFragment fragment = new MixedGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY,category);
        args.putString(ARG_EXCLUDE,exclude);
        args.putString(ARG_SEARCH,search);
        args.putBoolean(ARG_FORCE,forceLoad);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A nonzero count fixes the page size and turns endless scrolling off; passing 0 behaves like
     * the other factory.
     */
    public  static MixedGridFragment newInstance(int count,String category,String search, String exclude,boolean forceLoad) {
        MixedGridFragment fragment = new MixedGridFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY,category);
        args.putString(ARG_EXCLUDE,exclude);
        args.putString(ARG_SEARCH,search);
        args.putBoolean(ARG_FORCE,forceLoad);
        args.putInt(ARG_COUNT,count);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CATEGORY);
            excludeIds = getArguments().getString(ARG_EXCLUDE);
            search = getArguments().getString(ARG_SEARCH);
            force = getArguments().getBoolean(ARG_FORCE);
            // getInt gives 0 when the key was never put.
            perPage = getArguments().getInt(ARG_COUNT);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_mixed_grid, container, false);
        noPostsLayout = rootView.findViewById(R.id.noPostsFound);
        gridRecyclerView = rootView.findViewById(R.id.mixedGridRecyclerView);
        loadingView = rootView.findViewById(R.id.loadingView);
        //set the number of columns for your grid
        GridLayoutManager manager = new GridLayoutManager(getContext(),2);
       //if you want to change the size of the items in the grid you can do this by changing the span size
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // Positions 0, 5, 10 and so on take both columns and the rest take one. For example,
            // position 0 fills row one, 1 and 2 share row two, 3 and 4 share row three, and 5
            // fills row four. The footer's progress item is sized by its position in the same way.
            @Override
            public int getSpanSize(int i) {
                //define 1 or 2 here depending if you want the item to be 50% or 100% width
                return i % 5 == 0 ? 2 : 1;
            }
        });
        // set the layout manager to your recyclerView
        gridRecyclerView.setLayoutManager(manager);
        itemAdapter = ItemAdapter.items();
        adapter = new FastItemAdapter<>();
        adapter.withSelectable(true);
        adapter.addAdapter(1, itemAdapter);
        adapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
                return openDetail(v, adapter, (GridItem) item, position);
            }


            // ARG_IMAGE is added only when the post has a featured image, so DetailActivity can
            // receive the intent without it.
            public boolean openDetail(View v, IAdapter<GridItem> adapter, GridItem item, int position) {
                Intent intent = new Intent(getContext(), DetailActivity.class);

                // The global click position works as an index into posts because the main items
                // come before the footer and were appended in the same order as posts.
                intent.putExtra("ARG_POSTID", posts.get(position).getId());
                if (posts.get(position).getBetterFeaturedImage() != null)
                    intent.putExtra("ARG_IMAGE", posts.get(position).getBetterFeaturedImage().getPostThumbnail());
                intent.putExtra("ARG_TITLE", posts.get(position).getTitle().getRendered());
                intent.putExtra("ARG_DATESTRING", posts.get(position).getDate());

                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        getActivity(),

                        v.findViewById(R.id.gridImage),   // The view which starts the transition

                        "featImg"    // The transitionName of the view we’re transitioning to

                );
                MixedGridFragment.this.startActivity(intent,options.toBundle());

                return true;
            }
        });

        // This is our scroll listener
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(int currentPage) {
                //this means user requested to go to next page
                itemAdapter.clear();
                //show the progress
                itemAdapter.add(new ProgressItem().withEnabled(false));

                //increment the page number
                page = page + 1;
                //now we have to load more items
                if(page<=totalPages){
                    new PostLoadTask().execute();
                }else {
                    itemAdapter.clear();
                }
            }
        };
        //now we have to add this scroll listener to our recyclerView
        if(perPage==0) {
            gridRecyclerView.addOnScrollListener(scrollListener);
        }
        gridRecyclerView.addItemDecoration(new ItemOffsetDecoration(getContext(), R.dimen.grid_magin));
        gridRecyclerView.setAdapter(adapter);



        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        postLoader = new GetRecentPost(apiService, getContext());
        // setPerPage is called only for a nonzero count; otherwise the loader is left as built.
        if(perPage!=0) {
            postLoader.setPerPage(perPage);
        }
        postLoader.setOnCompleteListner(new GetRecentPost.Listner() {


            @Override
            public void onSuccessful(List<Post> items, int currentPage, int totalPages) {
                // The page is in, so the progress footer goes.
                itemAdapter.clear();
                // Saved so onLoadMore stops requesting once page passes it.
                MixedGridFragment.this.totalPages =totalPages;
                // Appended before the grid items are added, so posts is never shorter than the
                // grid when a tap arrives.
                posts.addAll(items);
                // The empty layout can appear only while posts is still empty, that is, when the
                // first page has no posts; nothing here hides it again.
                if(posts.size()<=0){
                    noPostsLayout.setVisibility(View.VISIBLE);
                }
                for (int i=0;i< items.size();i++) {

                    adapter.add(new GridItem(items.get(i), getContext()));
                }


                loadingView.setVisibility(View.GONE);
                // Queued with post, so the height is read later on the main thread after this
                // callback returns instead of during the adapter update.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                         height = rootView.getMeasuredHeight();


                    }
                });
            }

            @Override
            public void onError(String error) {
                // On error the progress footer goes and a toast is shown; the loading and empty
                // views are left as they are.
                itemAdapter.clear();
                Toast.makeText(getContext(), "Failed " + error, Toast.LENGTH_SHORT).show();
            }
        });

        // A forced load starts at once, and setUserVisibleHint then loads nothing more; otherwise
        // loading waits for setUserVisibleHint.
        if (force) {
            loadRequested = true;
            new PostLoadTask().execute();
        }
        return rootView;
    }

    /**
     * Each run copies every filter and the current page into the loader from the fragment's
     * fields, so the request always reflects the state at that moment.
     */
    private class PostLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            postLoader.setPage(page);
            postLoader.setCategory(category);
            postLoader.setSearch(search);
            postLoader.setExcluded(excludeIds);
            // Concatenation turns the int into its decimal text.
            postLoader.setTempdata(extraData + "");
            postLoader.execute();

            return null;
        }


    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // isVisible() is false before the view is attached, so an early hint leaves loadRequested
        // false and a later visible hint can still start the load.
        if (this.isVisible() && visible && !loadRequested) {
            // we check that the fragment is becoming visible
            Toast.makeText(getContext(), "Loading", Toast.LENGTH_SHORT).show();
            new PostLoadTask().execute();
            loadRequested = true;

        }
    }


}
