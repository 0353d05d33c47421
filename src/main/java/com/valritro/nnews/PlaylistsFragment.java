/*
 * Shows one YouTube channel's playlists, or a search among them, as a tappable list whose rows
 * open a video list fragment. onCreate fixes channelId and searchMode from the arguments.
 * onCreateView builds an adapter over whichever list searchMode picks, and starts loadPlaylists
 * only while that list is empty. The Retrofit callbacks then append to that same list and notify
 * the adapter. Both the button and a row tap go through showVideos.
 */
package com.valritro.nnews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valritro.nnews.adapters.PlayListAdapter;
import com.valritro.nnews.fragments.VideoListFragment;
import com.valritro.nnews.models.playlist.ItemsItem;
import com.valritro.nnews.models.playlist.Playlists;
import com.valritro.nnews.models.searchPlaylist.SearchPlaylists;
import com.valritro.nnews.network.ApiClient;
import com.valritro.nnews.network.ApiInterface;
import com.valritro.nnews.others.RecyclerTouchListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the playlists of channel "channel_id", or, when "search" is not empty, the channel's
 * playlists found for that query. A tap shows the playlist's videos in the activity's container;
 * the button above the list shows the channel's latest videos.
 */
public class PlaylistsFragment extends Fragment {
    private static final String ARG_CHANNEL_ID = "channel_id";
    private static final String ARG_SEARCH = "search";

    private String channelId;
    private String searchQuery;
    private boolean searchMode;
    /**
     * Two lists are kept because the playlists request and the search request return different
     * item classes. Only the one matching searchMode is ever read or filled.
     */
    private List<ItemsItem> playlistItems = new ArrayList<>();
    private List<com.valritro.nnews.models.searchPlaylist.ItemsItem> searchItems = new ArrayList<>();
    private PlayListAdapter adapter;

    public PlaylistsFragment() {
        // Required empty public constructor
    }

    /**
     * A null or empty searchQuery gives the plain playlist mode. A null channelId falls back to
     * Config.CHANNEL_ID in onCreate, because Bundle.getString returns the default for a null value
     * too.
     */
    public static PlaylistsFragment newInstance(String channelId, String searchQuery) {
        PlaylistsFragment fragment = new PlaylistsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CHANNEL_ID, channelId);
        args.putString(ARG_SEARCH, searchQuery);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default used when the fragment was created without arguments.
        channelId = Config.CHANNEL_ID;
        if (getArguments() != null) {
            channelId = getArguments().getString(ARG_CHANNEL_ID, Config.CHANNEL_ID);
            searchQuery = getArguments().getString(ARG_SEARCH);
        }
        // For example, "news" gives search mode, while null or "" gives the channel's playlists.
        searchMode = searchQuery != null && !searchQuery.isEmpty();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlists, container, false);

        view.findViewById(R.id.latestVideosBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideos(VideoListFragment.newInstance(true));
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.playlistsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // loadPlaylists appends to this same list object and then calls notifyDataSetChanged on
        // this adapter, so the two must stay paired.
        adapter = searchMode ? new PlayListAdapter(searchItems, getContext(), true)
                : new PlayListAdapter(playlistItems, getContext());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A search result's id is an object that holds the playlist id, while a playlist
                // item's id is the playlist id itself. Both branches read the list chosen by the
                // same searchMode, so the position indexes the list the adapter shows.
                String playlistId = searchMode ? searchItems.get(position).getId().getPlaylistId()
                        : playlistItems.get(position).getId();
                showVideos(VideoListFragment.newInstance(playlistId));
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The lists keep their rows when the view is rebuilt (back from the videos), so they are
        // fetched only once.
        if (searchMode ? searchItems.isEmpty() : playlistItems.isEmpty()) {
            loadPlaylists();
        }
        return view;
    }

    /**
     * replace() with addToBackStack keeps this fragment on the back stack, so Back returns to the
     * list. The video fragment fills the activity's ytContainerFrame, not a view of this fragment.
     */
    private void showVideos(Fragment fragment) {
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ytContainerFrame, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void loadPlaylists() {
        // Each mode sends one request with the limit 25 and follows no further pages, so at most
        // that one response's items are shown.
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        if (!searchMode) {
            apiInterface.getPlaylists(Config.YT_PLAYLISTS, "YOUR_YOUTUBE_API_KEY", channelId, "snippet,contentDetails", 25)
                    .enqueue(new Callback<Playlists>() {
                        @Override
                        public void onResponse(Call<Playlists> call, Response<Playlists> response) {
                            // Retrofit gives a null body for an HTTP error response. That case,
                            // like a body without items, leaves the list unchanged and shows no
                            // message.
                            if (response.body() != null && response.body().getItems() != null) {
                                playlistItems.addAll(response.body().getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<Playlists> call, Throwable t) {
                            // Network or parsing failures reach here, and their message is shown
                            // as a toast.
                            showError(t);
                        }
                    });
        } else {
            apiInterface.searchPlaylists(Config.YT_SEARCH, "YOUR_YOUTUBE_API_KEY", searchQuery, channelId, "snippet", "playlist", 25)
                    .enqueue(new Callback<SearchPlaylists>() {
                        @Override
                        public void onResponse(Call<SearchPlaylists> call, Response<SearchPlaylists> response) {
                            if (response.body() != null && response.body().getItems() != null) {
                                searchItems.addAll(response.body().getItems());
                                adapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onFailure(Call<SearchPlaylists> call, Throwable t) {
                            showError(t);
                        }
                    });
        }
    }

    /**
     * The callback can arrive after the fragment is detached. getContext() is then null, and the
     * toast is skipped rather than built without a context.
     */
    private void showError(Throwable t) {
        if (getContext() != null) {
            Toast.makeText(getContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
