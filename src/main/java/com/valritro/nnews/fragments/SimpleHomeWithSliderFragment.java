/*
 * Shows a home feed with a carousel of up to 15 posts above an endlessly scrolling list of posts
 * mixed with native ads. LoadPostsTask sets the page, category, search and exclusion on a shared
 * GetRecentPost and runs it; the listener set in onCreateView takes each result, fills the
 * carousel from the first large response, appends the rest to feedItems and then inserts ads.
 * feedItems is the same list the PostListAdapter shows, so every change to it is followed by a
 * notify call. Scrolling near the end advances currentPage and asks for the next page while pages
 * remain. Tapping a carousel item or a post fills MainApplication.post_id and opens
 * PostViewPagerActivity at the matching index.
 */
package com.valritro.nnews.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.Config;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.PostViewPagerActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.adapters.PostListAdapter;
import com.valritro.nnews.models.post.Post;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.network.GetRecentPost;
import com.valritro.nnews.others.EndlessRecyclerViewScrollListener;
import com.valritro.nnews.others.EndlessScrollListener;
import com.valritro.nnews.others.RecyclerTouchListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;

public class SimpleHomeWithSliderFragment extends Fragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_CAT = "arg_category";
    private static final String ARG_SEARCH = "arg_search";
    private static final String ARG_EXCLUDED_IDS = "arg_exclude";
    private static final String ARG_FORCE = "arg_force";
    private String category;
    private String searchQuery;
    private String excludedIds;
    private boolean forceLoad;
    /**
     * Holds Post and NativeAd objects side by side; it is the very list handed to PostListAdapter.
     */
    private List<Object> feedItems = new ArrayList<>();
    private List<NativeAd> nativeAds = new ArrayList<>();
    private List<Post> pendingPosts = new ArrayList<>();
    /**
     * Only ever grows at one place, which stops at 15, so it holds either no posts or exactly 15,
     * matching the fixed page count in setupSlider().
     */
    private List<Post> sliderPosts = new ArrayList<>();
    /**
     * Index in feedItems where the next ad goes; after each insertion it moves on by 15.
     */
    private int nextAdPosition = 15;
    private LinearLayout loadingView;
    GetRecentPost postFetcher;
    private PostListAdapter postAdapter;
    /**
     * Starts at 1 and is raised by the scroll listener before each further fetch.
     */
    private int currentPage = 1;
    /**
     * Stays 0 until the first successful response, so a scroll before then (currentPage 2 <= 0 is
     * false) fetches nothing.
     */
    private int totalPages;
    private boolean resumed;
    RelativeLayout loadingMoreView;
    /**
     * Set by every path that starts the first fetch, so setUserVisibleHint starts it at most once.
     */
    boolean loadTriggered;
    CarouselView sliderView;

    LinearLayoutManager layoutManager;

    /**
     * Builds each carousel page from sliderPosts at the same position, with a click handler bound
     * to that position.
     */
    ViewListener sliderListener = new ViewListener() {
        @Override
        public View setViewForPosition(int position) {

            final int pos = position;
            View customView = getLayoutInflater().inflate(R.layout.slider_item_layout, null);
            ImageView sliderImageView = customView.findViewById(R.id.sliderImageView);
            TextView sliderTitleView = customView.findViewById(R.id.sliderTitleView);
            TextView sliderCategoryView = customView.findViewById(R.id.sliderCategoryTitle);
            // Posts without a featured image get a solid color in the image view.
            if(sliderPosts.get(pos).getBetterFeaturedImage()!= null) {
                Glide.with(getActivity())
                        .load(sliderPosts.get(pos).getBetterFeaturedImage().getPostThumbnail())
                        .into(sliderImageView);
            }else  {
                Glide.with(getActivity()).load(R.color.md_red_200).into(sliderImageView);
            }

            // Titles are rendered HTML; Jsoup reduces them to plain text.
            sliderTitleView.setText(Jsoup.parse(sliderPosts.get(pos).getTitle().getRendered()).text());
            // Only the first category is shown, and only when the list exists and is not empty;
            // otherwise the layout's text stays.
            if(sliderPosts.get(pos).getCategoriesDetail() != null && sliderPosts.get(pos).getCategoriesDetail().size() > 0){
                sliderCategoryView.setText(Jsoup.parse(sliderPosts.get(pos).getCategoriesDetail().get(0).getName()).text());
            }
            customView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the ids of the slider's posts in MainApplication.post_id, which the
                    // slider page indexes, before the pager is opened with an index.
                    collectPostIds(new ArrayList<Object>(sliderPosts));
                    Intent i = new Intent(getContext(), PostViewPagerActivity.class);
                    i.putExtra("index", pos);
                    startActivity(i);
                }
            });

            return customView;
        }
    };

    public SimpleHomeWithSliderFragment() {
        // Required empty public constructor
    }

    public static SimpleHomeWithSliderFragment newInstance(String category, String search, String excluded, boolean forceReload) {
        SimpleHomeWithSliderFragment fragment = new SimpleHomeWithSliderFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CAT, category);
        args.putString(ARG_EXCLUDED_IDS, excluded);
        args.putString(ARG_SEARCH, search);
        args.putBoolean(ARG_FORCE, forceReload);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            category = getArguments().getString(ARG_CAT);
            searchQuery = getArguments().getString(ARG_SEARCH);
            excludedIds = getArguments().getString(ARG_EXCLUDED_IDS);
            forceLoad = getArguments().getBoolean(ARG_FORCE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_simple_home_with_slider, container, false);

        sliderView = view.findViewById(R.id.carouselView);

        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        layoutManager = new LinearLayoutManager(getContext());

        loadingView = view.findViewById(R.id.loadingView);
        loadingMoreView = view.findViewById(R.id.loadingMoreView);

        RecyclerView recyclerView = view.findViewById(R.id.simpleHomeRecyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLayoutAnimation(animationController);
        postAdapter = new PostListAdapter(feedItems);
        recyclerView.setAdapter(postAdapter);
        recyclerView.scheduleLayoutAnimation();

        loadAds();


        // This listener only shows a toast and calls loadAds(); the actual fetch is started by the
        // EndlessScrollListener below.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int currentPage, int totalItemCount) {

                // The listener added below runs first and has moved currentPage on to the page
                // it loads.
                if (SimpleHomeWithSliderFragment.this.currentPage <= totalPages) {
                    loadAds();
                    Toast.makeText(getContext(), "Loading more posts...", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public int getFooterViewType(int defaultNoFooterViewType) {
                // Returns a layout id as the footer view type.
                return R.layout.add_items;
            }
        });

        // currentPage is raised on every call, also past totalPages; e.g. with totalPages 3, the
        // call that makes it 4 starts no request.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                currentPage++;
                if (SimpleHomeWithSliderFragment.this.currentPage <= totalPages) {
                    loadingMoreView.setVisibility(View.VISIBLE);
                    new LoadPostsTask().execute(currentPage);
                }
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Taps on ad rows are ignored.
                if (feedItems.get(position) instanceof Post) {
                    Post post = (Post) feedItems.get(position);
                    collectPostIds(feedItems);
                    Intent i = new Intent(getContext(), PostViewPagerActivity.class);
                    // The pager pages post ids only, so ads before the tapped row don't count.
                    i.putExtra("index", MainApplication.post_id.indexOf(post.getId()));
                    startActivity(i);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        postFetcher = new GetRecentPost(apiInterface, getContext());
        postFetcher.setOnCompleteListner(new GetRecentPost.Listner() {
            @Override
            public void onSuccessful(List<Post> posts, int requestedPage, int totalPages) {
                // Results are shown whenever the fragment is attached, also while it is paused, so
                // no page that currentPage has moved past is lost.
                if (isAdded()) {
                    loadingMoreView.setVisibility(View.GONE);
                    SimpleHomeWithSliderFragment.this.totalPages = totalPages;
                    pendingPosts.clear();
                    // With a first response of 20 posts, 15 fill the carousel and 5 go to the
                    // list; a later response of 20 goes wholly to the list because the carousel is
                    // full; any response of 15 or fewer skips the carousel.
                    if (posts.size() > 15) {
                        for (int i = 0; i < posts.size(); i++) {
                            if (sliderPosts.size() < 15) {
                                sliderPosts.add(posts.get(i));
                            } else {
                                pendingPosts.add(posts.get(i));
                            }
                        }
                    }else {
                        pendingPosts.addAll(posts);
                    }
                    feedItems.addAll(pendingPosts);
                    // The inserted range starts where the new posts begin; e.g. a list of 5 plus
                    // 20 new posts gives start 5, count 20.
                    postAdapter.notifyItemRangeInserted(feedItems.size() - pendingPosts.size(), pendingPosts.size());
                    if(sliderPosts.size() > 0) {
                        setupSlider();
                    }
                    loadingView.setVisibility(View.GONE);
                    // Runs after the posts are notified, so ad positions count the new rows.
                    insertNativeAds();
                }
            }

            @Override
            public void onError(String message) {
                if (isAdded()) {
                    loadingMoreView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Failed " + message, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The static flag makes the first load run once until reCreateActivity() clears it.
        // forceLoad fetches anyway; both set loadTriggered, so the visibility hint doesn't fetch
        // page one again.
        if (!MainApplication.isSimpleHomeWithSliderLoaded) {
            MainApplication.isSimpleHomeWithSliderLoaded = true;
            loadTriggered = true;
            new LoadPostsTask().execute(currentPage);
        } else if(forceLoad){
            loadTriggered = true;
            new LoadPostsTask().execute(currentPage);
        }

        return view;
    }

    /**
     * The page number is the only parameter; the task returns nothing, and results arrive through
     * the GetRecentPost listener set in onCreateView.
     */
    private class LoadPostsTask extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... integers) {
            Log.e("Site URL", ApiClient.BASE_URL);
            // All four request settings are written into the one shared postFetcher just before
            // execute(), so each run uses the current category, search and exclusion.
            postFetcher.setPage(integers[0]);
            postFetcher.setCategory(category);
            postFetcher.setSearch(searchQuery);
            postFetcher.setExcluded(excludedIds);
            postFetcher.execute();
            return null;
        }
    }

    /**
     * Runs after every successful response while the carousel holds posts; 15 pages match the cap
     * on sliderPosts.
     */
    private void setupSlider(){
        sliderView.setVisibility(View.VISIBLE);
        sliderView.setViewListener(sliderListener);
        sliderView.setPageCount(15);
    }

    /**
     * Adds only Post ids and skips ads. Ids replace whatever the list held before.
     */
    private void collectPostIds(List<Object> feedItems) {
        MainApplication.post_id.clear();
        for (Object object : feedItems) {
            if (object instanceof Post) {
                Post post = (Post) object;
                MainApplication.post_id.add(post.getId());
            }
        }
    }

    /**
     * The transaction is never added to the back stack, so backStackStateName has no effect;
     * commitAllowingStateLoss lets the commit go through even after the state has been saved.
     */
    protected void replaceFragment(@IdRes int viewId, @NonNull Fragment fragment, @NonNull String fragmentTag, @Nullable String backStackStateName) {
        FragmentManager manager = getChildFragmentManager();
        manager.beginTransaction()
                .replace(viewId, fragment, fragmentTag)
                .disallowAddToBackStack()
                .commitAllowingStateLoss();
    }


    /**
     * Starts the first fetch only if the fragment is visible, the hint is true and no load was
     * triggered yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.isVisible()) {
            if (isVisibleToUser) {
                if (!loadTriggered) {
                    Toast.makeText(getContext(), "Loading", Toast.LENGTH_SHORT).show();
                    new LoadPostsTask().execute(currentPage);
                    loadTriggered = true;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    /**
     * With 40 items, 2 ads and nextAdPosition 15: the first ad goes to index 15 (size 41, next
     * 30), and since 41 > 31 the second goes to index 30 (size 42, next 45).
     */
    private void insertNativeAds() {

            if (nativeAds.size() <= 0) {
                return;
            }

            // Ads are placed only once the list holds more than 15 items.
            if (feedItems.size() > 15) {
                for (int i = 0; i < nativeAds.size(); i++) {
                    // An ad is inserted only if the list reaches past its target index plus i.
                    if (feedItems.size() > nextAdPosition + i) {
                        NativeAd nativeAd = nativeAds.get(i);
                        feedItems.add(nextAdPosition, nativeAd);
                        postAdapter.notifyItemInserted(nextAdPosition);
                        nextAdPosition += 15;
                    }
                }
            }
        }

    private void loadAds() {
        if (Config.ENABLE_ADS) {
        }
    }
}
