/*
 * Retrofit turns each method into an HTTP call. The returned Call does nothing until it is
 * executed or enqueued, as GetCategories, GetMedia and GetPost do. WordPress calls resolve against
 * the base URL of ApiClient.getClient(). The YouTube calls pass a full @Url, so the same client
 * can reach another host. Gson parses every response body into the model classes.
 */
package com.valritro.nnews.network;

import com.valritro.nnews.models.category.Category;
import com.valritro.nnews.models.comment.Comment;
import com.valritro.nnews.models.media.Media;
import com.valritro.nnews.models.playlist.Playlists;
import com.valritro.nnews.models.playlistvideos.MPlaylistVideos;
import com.valritro.nnews.models.post.Post;
import com.valritro.nnews.models.searchPlaylist.SearchPlaylists;
import com.valritro.nnews.models.settings.Setting;
import com.valritro.nnews.models.videos.Videos;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The site's WordPress-style REST API (relative to ApiClient.BASE_URL) and the YouTube Data API
 * v3 calls, which take their full URL as the first argument. Null query values are left out.
 */
public interface ApiInterface {

    /**
     * categories and exclude each take a comma-separated id list as one string. page and per_page
     * are plain ints, so they are always sent, 0 included.
     */
    @GET("wp/v2/posts")
    Call<List<Post>> getPosts(@Query("page") int page, @Query("per_page") int perPage,
                              @Query("categories") String categories, @Query("search") String search,
                              @Query("exclude") String exclude);

    /**
     * The id goes into the path, so an unknown id comes back as an error response rather than an
     * empty list.
     */
    @GET("wp/v2/posts/{id}")
    Call<Post> getPost(@Path("id") int id);

    @GET("wp/v2/categories")
    Call<List<Category>> getCategories(@Query("page") int page, @Query("orderby") String orderBy);

    @GET("wp/v2/media")
    Call<List<Media>> getMedia(@Query("page") int page);

    /**
     * Boxed Integer on purpose: passing null drops that filter from the query. An int, as in the
     * other methods, would always be sent.
     */
    @GET("wp/v2/comments")
    Call<List<Comment>> getComments(@Query("post") Integer post, @Query("parent") Integer parent);

    /**
     * Sent as a form-encoded body; parent 0 posts a top-level comment, and any other value replies
     * to that comment id.
     */
    @FormUrlEncoded
    @POST("wp/v2/comments")
    Call<Comment> postComment(@Field("post") int post, @Field("parent") int parent,
                              @Field("author_name") String authorName, @Field("author_email") String authorEmail,
                              @Field("content") String content);

    @GET("nnews/v1/settings")
    Call<Setting> getSettings();

    /**
     * url must be an absolute YouTube endpoint; a relative one would resolve against the WordPress
     * base URL. A null pageToken asks for the first page; pass the previous page's nextPageToken
     * to go on.
     */
    @GET
    Call<MPlaylistVideos> getPlaylistVideos(@Url String url, @Query("key") String key, @Query("channelId") String channelId,
                                            @Query("pageToken") String pageToken, @Query("playlistId") String playlistId,
                                            @Query("part") String part, @Query("maxResults") int maxResults);

    /**
     * Same paging rule as getPlaylistVideos: a null pageToken is left out and yields the first
     * page.
     */
    @GET
    Call<Videos> getLatestVideos(@Url String url, @Query("key") String key, @Query("q") String q,
                                 @Query("channelId") String channelId, @Query("pageToken") String pageToken,
                                 @Query("part") String part, @Query("type") String type, @Query("order") String order,
                                 @Query("maxResults") int maxResults);

    /**
     * Takes no pageToken, so each call fetches only the first page of up to maxResults playlists.
     */
    @GET
    Call<Playlists> getPlaylists(@Url String url, @Query("key") String key, @Query("channelId") String channelId,
                                 @Query("part") String part, @Query("maxResults") int maxResults);

    @GET
    Call<SearchPlaylists> searchPlaylists(@Url String url, @Query("key") String key, @Query("q") String q,
                                          @Query("channelId") String channelId, @Query("part") String part,
                                          @Query("type") String type, @Query("maxResults") int maxResults);
}
