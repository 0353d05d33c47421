/*
 * Shows media items in a three-column grid, fetched page by page, and opens an image viewer when
 * one is tapped. Every load goes through MediaLoadTask, which hands the shared page field to the
 * GetMedia loader. A load is started by autoLoad when the view is built, by the first visible
 * hint, by pull-to-refresh or by the endless scroll listener. The loader's listener appends a
 * GridItem to the main adapter and the source URL to imageUrls in the same step, so a media item's
 * grid position is also its index in imageUrls. A separate footer adapter, itemAdapter, holds only
 * the progress item and is cleared whenever a page arrives or fails.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valritro.nnews.ImageViewerActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.models.GridItem;
import com.valritro.nnews.models.media.Media;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetMedia;
import com.valritro.nnews.others.GridSpacingItemDecoration;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter_extensions.items.ProgressItem;
import com.mikepenz.fastadapter_extensions.scroll.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class MediaGridFragment extends Fragment {
    /**
     * Bundle key for the autoLoad flag, written by newInstance and read back in onCreate.
     */
    private static final String ARG_AUTO_LOAD = "param1";
    RecyclerView mediaGrid;
    /**
     * Source URLs in the same order as the grid's media items; the whole list is passed to the
     * viewer and is emptied on refresh together with the grid.
     */
    private List<String> imageUrls = new ArrayList<>();
    private ItemAdapter itemAdapter;
    private FastItemAdapter<GridItem> adapter;
    /**
     * Next page to request: it starts at 1, refresh resets it to 1, onLoadMore increments it, and
     * MediaLoadTask reads it when it runs.
     */
    private int page = 1;
    private GetMedia mediaLoader;
    private boolean autoLoad;
    public LinearLayout loadingView;
    public LinearLayout noPostsLayout;
    /**
     * Page count from the last successful response; it stays 0 until one arrives, so an early
     * onLoadMore fails its page <= totalPages check and only clears the footer.
     */
    private int totalPages;
    private int currentPage;
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Makes setUserVisibleHint start a load at most once per fragment instance.
     */
    boolean loadRequested;


    public MediaGridFragment() {
    }

    /**
     * The flag goes into the arguments Bundle rather than a field, so it is still there when the
     * system recreates the fragment.
     */
    public static MediaGridFragment newInstance(boolean autoload) {
        MediaGridFragment fragment = new MediaGridFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_AUTO_LOAD, autoload);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // With no arguments, autoLoad keeps its default of false and the first load waits for
            // a visible hint or a pull.
            autoLoad = getArguments().getBoolean(ARG_AUTO_LOAD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_media_grid, container, false);
        mediaGrid = rootView.findViewById(R.id.mediaGrid);
        noPostsLayout = rootView.findViewById(R.id.noPostsFound);
        loadingView = rootView.findViewById(R.id.loadingView);
        swipeRefreshLayout=  rootView.findViewById(R.id.mediaSwipeToRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and clears both the grid and imageUrls, so positions
                // and URL indexes keep matching for the reloaded items.
                page =1;
                adapter.clear();
                imageUrls.clear();
                new MediaLoadTask().execute();
            }
        });
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),
                getResources().getColor(R.color.md_green_500),
                getResources().getColor(R.color.md_deep_purple_500),
                getResources().getColor(R.color.md_deep_orange_500),
                getResources().getColor(R.color.md_yellow_500));
        // The three columns must match the span count given to GridSpacingItemDecoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mediaGrid.setLayoutManager(gridLayoutManager);
        itemAdapter = ItemAdapter.items();
        adapter = new FastItemAdapter<>();
        adapter.withSelectable(true);
        // The footer adapter is registered at order 1, so its progress item shows after the media
        // items and does not shift their positions.
        adapter.addAdapter(1, itemAdapter);
        adapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
                return openImageViewer(v, adapter, (GridItem) item, position);
            }

            // Passes the list as numbered extras: "size", the tapped "index" and one "image_i" per
            // URL. For example, with 3 URLs and a tap on the second cell, the extras are size 3,
            // index 1 and image_0 to image_2. The "" + concatenation turns each entry into a
            // String, and a null one into the text "null".
            public boolean openImageViewer(View v, IAdapter<GridItem> adapter, GridItem item, int position) {
                Intent intent = new Intent(getContext(), ImageViewerActivity.class);
                intent.putExtra("size", imageUrls.size());
                intent.putExtra("index", position);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                for (int i = 0; i < imageUrls.size(); i++) {
                    intent.putExtra("image_" + i, "" + imageUrls.get(i));
                }

                startActivity(intent);
                return true;
            }
        });

        // This is our scroll listener
        EndlessRecyclerOnScrollListener scrollListener = new EndlessRecyclerOnScrollListener() {
            // Replaces the footer with a single disabled progress item and moves page forward.
            // Once page passes totalPages, the footer is cleared and no request is made.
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
                    new MediaLoadTask().execute();
                }else {
                    itemAdapter.clear();
                }


            }
        };
        //now we have to add this scroll listener to our recyclerView
        mediaGrid.addOnScrollListener(scrollListener);
        // Its first argument, 3, has to stay equal to the grid's column count.
        mediaGrid.addItemDecoration(new GridSpacingItemDecoration(3, 5, true));
        mediaGrid.setAdapter(adapter);



        // The API service and loader are built anew with each view, so the listener below closes
        // over this view's adapters and scroll listener.
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        mediaLoader = new GetMedia(apiService, getActivity());
        mediaLoader.setListner(new GetMedia.Listner() {
            @Override
            public void onSuccessful(List<Media> items, int currentPage, int totalPages) {
                // The page is in, so the progress footer goes.
                itemAdapter.clear();
                // Saved so onLoadMore can tell when the last page has been reached.
                MediaGridFragment.this.totalPages =totalPages;
                MediaGridFragment.this.currentPage =currentPage;
                for (Media item : items) {
                    adapter.add(new GridItem(item, getActivity()));
                    // Added in the same loop as the GridItem, which keeps imageUrls index-aligned
                    // with the grid.
                    imageUrls.add(item.getSourceUrl());

                }

                loadingView.setVisibility(View.GONE);
                noPostsLayout.setVisibility(View.GONE);
                // Stops the spinner only if this load came from a pull; loads from scrolling or
                // the visible hint never started it.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A first page (also after a refresh) starts the scroll listener's count anew.
                if (currentPage == 1) {
                    scrollListener.resetPageCount();
                }
            }

            @Override
            public void onError(String error) {
                // The error text from the loader is not shown; the toast is always the same
                // message.
                Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_SHORT)
                        .show();
                // On failure the refresh spinner and progress footer stop, the loading view is
                // hidden, and the empty-state layout is shown when nothing is loaded.
                itemAdapter.clear();
                swipeRefreshLayout.setRefreshing(false);
                if (imageUrls.isEmpty()) {
                    noPostsLayout.setVisibility(View.VISIBLE);
                }

                loadingView.setVisibility(View.GONE);

            }
        });

        // Auto-loaded fragments request page 1 at once; the others wait for setUserVisibleHint or
        // a pull. This path does not set loadRequested.
        if (autoLoad) {
            new MediaLoadTask().execute();
        }
        return rootView;
    }


    /**
     * Each run reads page at the moment it executes, so it requests whatever page the refresh or
     * scroll code last set.
     */
    private class MediaLoadTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // The page has to be set before execute so the loader asks for the current page and
            // not the previous one.
            mediaLoader.setPage(page);
            mediaLoader.execute();

            return null;
        }


    }


    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);

        // isVisible() is false until the view is attached, so a hint that comes earlier loads
        // nothing and leaves loadRequested false; a later visible hint can then still start the
        // load.
        if (this.isVisible() && visible && !loadRequested) {
            // we check that the fragment is becoming visible
            Toast.makeText(getContext(), "Loading", Toast.LENGTH_SHORT).show();
            new MediaLoadTask().execute();
            loadRequested = true;

        }
    }


}
