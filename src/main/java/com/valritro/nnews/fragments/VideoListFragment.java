/*
 * Shows a scrolling list of YouTube videos in one of two modes, chosen by the fragment arguments:
 * the items of one playlist, or a channel's latest videos from a search request. onCreateView
 * builds the list, then starts the first request. Each response appends its items to the list the
 * adapter holds and stores the next page token. When the user scrolls to the end, the scroll
 * listener calls load_more, which asks for the next page only while no request is running and a
 * token remains. The loading flag and pageToken are shared by both modes and by the failure path.
 */
package com.valritro.nnews.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritro.nnews.Config;
import com.valritro.nnews.R;
import com.valritro.nnews.YouTubePlayActivity;
import com.valritro.nnews.adapters.PlayListVideoAdapter;
import com.valritro.nnews.models.playlistvideos.ItemsItem;
import com.valritro.nnews.models.playlistvideos.MPlaylistVideos;
import com.valritro.nnews.models.videos.Videos;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.others.EndlessRecyclerViewScrollListener;
import com.valritro.nnews.others.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link VideoListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class VideoListFragment extends Fragment {

    RecyclerView recyclerView;
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Empty asks for the first page. After each response it holds that response's next page token,
     * which is null once the last page is read, and load_more then stops.
     */
    private String pageToken = "";
    PlayListVideoAdapter adapter;

    /**
     * This default is used only when no arguments are set. Once arguments exist, onCreate
     * overwrites it with getString(ARG_PLAYLIST_ID), which is null for instances made by
     * newInstance(boolean).
     */
    String playlistId = "PLbMVogVj5nJQDqoiKtMDO1UK33uV-VEE3";
    /**
     * The adapter keeps this same list, so responses append to it and then notify the adapter, and
     * click positions index into it. Only one of the two lists is used, depending on latest.
     */
    List<ItemsItem> playlistItems = new ArrayList<>();
    List<com.valritro.nnews.models.videos.ItemsItem> latestItems = new ArrayList<>();


    public VideoListFragment() {
        // Required empty public constructor
    }


    /**
     * Creates a fragment that lists the videos of the given playlist.
     *
     * @param playlistId id of the playlist to show.
     * @return A new instance of fragment VideoListFragment.
     */
    public static VideoListFragment newInstance(String playlistId) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PLAYLIST_ID, playlistId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * False unless set through newInstance(boolean). It picks the mode for the adapter, the click
     * handler, the first load and load_more.
     */
    private boolean latest;
    /**
     * Only ARG_LATEST is stored, so onCreate reads playlistId as null. Because of the null check,
     * passing false loads nothing.
     */
    public static VideoListFragment newInstance(boolean latest) {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LATEST, latest);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each factory writes only its own key, so onCreate reads the other back as null or false.
     */
    private static final String ARG_PLAYLIST_ID = "param1";
    private static final String ARG_LATEST = "param2";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            playlistId = getArguments().getString(ARG_PLAYLIST_ID);
            latest = getArguments().getBoolean(ARG_LATEST);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video_list, container, false);
        recyclerView = view.findViewById(R.id.playlistVideosRecyclerview);

        if(latest) {
            adapter = new PlayListVideoAdapter(getContext(), latestItems);
        } else {
            adapter = new PlayListVideoAdapter(playlistItems, getContext());
        }
        recyclerView.setAdapter(adapter);


        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.scheduleLayoutAnimation();

        recyclerView.addOnScrollListener(scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A scroll to the end while a page is still loading is ignored, so the same token
                // is never requested twice at once.
                if(!loading){
                    load_more();
                }
            }

            @Override
            public int getFooterViewType(int defaultNoFooterViewType) {
                return R.layout.add_items;
            }
        });

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent i = new Intent(getContext(), YouTubePlayActivity.class);
                if(latest){
                    // Search results and playlist entries are different model types, so the video
                    // id is read from a different place in each.
                    i.putExtra("videoId", latestItems.get(position).getId().getVideoId());
                } else {
                    i.putExtra("videoId", playlistItems.get(position).getContentDetails().getVideoId());
                }

                startActivity(i);
            }

            @Override
            public void onLongClick(View view, int position) {
                Toast.makeText(getContext(), "CLicked "+position, Toast.LENGTH_SHORT).show();
            }
        }));


        // The first page is requested only after the adapter and scroll listener exist. In
        // playlist mode a null or empty id, as with newInstance(false), leaves the list empty.
        if(latest){
            loadLatestVideos();
        } else{
            if(playlistId != null && !playlistId.equals("")) {
                loadPlaylistVideos();
            }
        }


        return view;
    }

    private void setPageToken(String nextPageToken) {
        pageToken = nextPageToken;
    }


    /**
     * True from the moment a request is made until its callback runs. Retrofit on Android delivers
     * these callbacks on the main thread, so onLoadMore reads the current value.
     */
    boolean loading;
    private void loadPlaylistVideos() {
        // Set before enqueue. onResponse clears it, whether or not the response succeeded, and so
        // does onFailure.
        loading = true;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);

        // The empty initial pageToken gives the first page. Later calls send the token saved from
        // the previous response.
        Call<MPlaylistVideos> call = apiInterface.getPlaylistVideos(Config.API_BASE_URL, "YOUR_YOUTUBE_API_KEY",
                Config.CHANNEL_ID, pageToken, playlistId,"snippet,contentDetails", 20);

        // the query string holds the API key, so it is left out of the log
        Log.e("Making Request", "Url: "+call.request().url().newBuilder().query(null).build());

        call.enqueue(new Callback<MPlaylistVideos>() {
            @Override
            public void onResponse(Call<MPlaylistVideos> call, Response<MPlaylistVideos> response) {
                loading = false;
                // A response with no body, as with an HTTP error status, only clears loading, and
                // the token and list stay as they were.
                if(response.body() != null){
                    // A null next token marks the last page and makes later load_more calls do
                    // nothing.
                    setPageToken(response.body().getNextPageToken());
                    if(response.body().getItems() != null){
                        playlistItems.addAll(response.body().getItems());
                    }
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailure(Call<MPlaylistVideos> call, Throwable t) {
                loadFailed(t);
            }
        });
    }

    private void loadLatestVideos() {
        loading = true;
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<Videos> call = apiInterface.getLatestVideos(Config.YT_SEARCH, "YOUR_YOUTUBE_API_KEY", null, Config.CHANNEL_ID,
                pageToken, "snippet", "video", "date", 25);

        // the query string holds the API key, so it is left out of the log
        Log.e("Making Request", "Url: "+call.request().url().newBuilder().query(null).build());

        call.enqueue(new Callback<Videos>() {
            @Override
            public void onResponse(Call<Videos> call, Response<Videos> response) {
                loading = false;
                if(response.isSuccessful() && response.body()!=null){
                    setPageToken(response.body().getNextPageToken());
                    if(response.body().getItems() != null){
                        latestItems.addAll(response.body().getItems());
                    }

                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<Videos> call, Throwable t) {
                loadFailed(t);
            }
        });
    }

    /**
     * Tells the user, and lets the next scroll to the end ask for the same page again.
     */
    private void loadFailed(Throwable t) {
        loading = false;
        scrollListener.resetState();
        // The callback may arrive after the fragment has left its activity, when there is no
        // context for the toast.
        if (isAdded()) {
            Toast.makeText(getContext(), "Failed " + t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void load_more(){
        // Example: the first playlist page brings 20 entries and a next token. The next scroll to
        // the end loads 20 more into the same list, 40 in all. When a page comes back without a
        // token, pageToken becomes null and this does nothing.
        if(pageToken != null && !pageToken.equals("")){
            Toast.makeText(getContext(), "Loading more videos...", Toast.LENGTH_SHORT).show();
            if(!latest){
                loadPlaylistVideos();
            } else{
                loadLatestVideos();
            }
        }
    }

}
