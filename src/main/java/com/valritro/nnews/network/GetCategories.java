/*
 * Wraps getCategories as a one-shot request. Set the listener, and optionally the page and the
 * order, then call execute. It enqueues the call and reports either the parsed list with the
 * X-WP-TotalPages count or an error text. The listener must be set before execute, because both
 * callbacks call it without a null check. The context argument is not kept.
 */
package com.valritro.nnews.network;

import android.content.Context;

import com.valritro.nnews.models.category.Category;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one page of categories in the given order (null leaves the site's default order). The
 * listener is called on the main thread.
 */
public class GetCategories {

    private ApiInterface apiInterface;
    private Listner listner;
    private int page = 1;
    private String orderBy;

    public GetCategories(ApiInterface apiInterface, Context context) {
        this.apiInterface = apiInterface;
    }

    public void setListner(Listner listner) {
        this.listner = listner;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void execute() {
        // page and orderBy are read when execute runs, so setters called later only affect the
        // next execute.
        apiInterface.getCategories(page, orderBy).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    // totalPages is 0 when the header is missing or not a number.
                    listner.onSuccessful(response.body(), ApiClient.totalPages(response));
                } else {
                    // A non-2xx response gives the WordPress "message" text, or "HTTP " plus the
                    // status code.
                    listner.onError(ApiClient.errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                // Network or parse failure; getMessage() can be null for a throwable built without
                // a message.
                listner.onError(t.getMessage());
            }
        });
    }

    public interface Listner {
        void onSuccessful(List<Category> categories, int totalPages);

        void onError(String errorMessage);
    }
}
