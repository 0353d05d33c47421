/*
 * Wraps getPost. Set the post id and the listener, then execute enqueues the request. It passes
 * the parsed Post to onSuccess, or an error text to onError. For an error body the text is its
 * "message", otherwise "HTTP " plus the status code.
 */
package com.valritro.nnews.network;

import android.content.Context;

import com.valritro.nnews.models.post.Post;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches one post by id. The listener is called on the main thread.
 */
public class GetPost {

    private ApiInterface apiInterface;
    private Listner listner;
    /**
     * Stays 0 unless setPostId is called before execute.
     */
    private int postId;

    public GetPost(ApiInterface apiInterface, Context context) {
        this.apiInterface = apiInterface;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public void setListner(Listner listner) {
        this.listner = listner;
    }

    public void execute() {
        apiInterface.getPost(postId).enqueue(new Callback<Post>() {
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                if (response.isSuccessful()) {
                    // response.body() is what Gson parsed; it can be null on a success response
                    // with an empty body.
                    listner.onSuccess(response.body());
                } else {
                    listner.onError(ApiClient.errorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                listner.onError(t.getMessage());
            }
        });
    }

    public interface Listner {
        void onSuccess(Post post);

        void onError(String error);
    }
}
