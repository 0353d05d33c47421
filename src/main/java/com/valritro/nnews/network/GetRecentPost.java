package com.valritro.nnews.network;

import android.content.Context;

import com.valritro.nnews.models.post.Post;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one page of posts, optionally filtered by category ids, a search term and excluded ids
 * (null filters are not sent). The listener is called on the main thread.
 */
public class GetRecentPost {

    private ApiInterface apiInterface;
    private Listner listner;
    private int page = 1;
    private int perPage = 20;
    private String category;
    private String search;
    private String excluded;
    private String tempdata;

    public GetRecentPost(ApiInterface apiInterface, Context context) {
        this.apiInterface = apiInterface;
    }

    public void setOnCompleteListner(Listner listner) {
        this.listner = listner;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public void setExcluded(String excluded) {
        this.excluded = excluded;
    }

    /**
     * Only a positive size replaces the default of 20 posts per page, which fills the home slider (15) and starts its list.
     */
    public void setPerPage(int perPage) {
        if (perPage > 0) {
            this.perPage = perPage;
        }
    }

    /**
     * Stored only; it is not part of the request.
     */
    public void setTempdata(String tempdata) {
        this.tempdata = tempdata;
    }

    public void execute() {
        final int requestedPage = page;
        apiInterface.getPosts(page, perPage, category, search, excluded).enqueue(new Callback<List<Post>>() {
            @Override
            public void onResponse(Call<List<Post>> call, Response<List<Post>> response) {
                if (response.isSuccessful()) {
                    listner.onSuccessful(response.body(), requestedPage, ApiClient.totalPages(response));
                } else {
                    listner.onError(ApiClient.errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<List<Post>> call, Throwable t) {
                listner.onError(t.getMessage());
            }
        });
    }

    public interface Listner {
        void onSuccessful(List<Post> posts, int page, int totalPages);

        void onError(String message);
    }
}
