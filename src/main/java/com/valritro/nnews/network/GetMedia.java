/*
 * Wraps getMedia the same way: setListner, optionally setPage, then execute. execute enqueues the
 * call and hands back the items, the requested page number and the total page count, or an error
 * text. The listener must be set first.
 */
package com.valritro.nnews.network;

import android.content.Context;

import com.valritro.nnews.models.media.Media;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one page of the site's media items. The listener is called on the main thread with the
 * page that was requested.
 */
public class GetMedia {

    private ApiInterface apiInterface;
    private Listner listner;
    private int page = 1;

    public GetMedia(ApiInterface apiInterface, Context context) {
        this.apiInterface = apiInterface;
    }

    public void setListner(Listner listner) {
        this.listner = listner;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void execute() {
        // Copied before enqueueing, so the callback reports the page actually requested. For
        // example, execute with page 2 followed by setPage(3) while the call runs still reports 2.
        final int requestedPage = page;
        apiInterface.getMedia(page).enqueue(new Callback<List<Media>>() {
            @Override
            public void onResponse(Call<List<Media>> call, Response<List<Media>> response) {
                if (response.isSuccessful()) {
                    listner.onSuccessful(response.body(), requestedPage, ApiClient.totalPages(response));
                } else {
                    listner.onError(ApiClient.errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<List<Media>> call, Throwable t) {
                // Network or parse failure; the message passed on can be null.
                listner.onError(t.getMessage());
            }
        });
    }

    public interface Listner {
        void onSuccessful(List<Media> items, int currentPage, int totalPages);

        void onError(String error);
    }
}
