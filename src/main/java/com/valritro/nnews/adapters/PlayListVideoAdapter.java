/*
 * Binds video entries to the post_list_2 row layout from one of two sources: playlist items or
 * plain video items. Each constructor fills one list, and a non-null playlistItems list takes
 * priority in both binding and counting. Both sources show a plain-text title and a high-quality
 * thumbnail, and the category line is always hidden.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.R;
import com.valritro.nnews.models.playlistvideos.Snippet;
import com.valritro.nnews.models.videos.ItemsItem;

import java.util.List;

import org.jsoup.Jsoup;

public class PlayListVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ItemsItem> videoItems;
    List<com.valritro.nnews.models.playlistvideos.ItemsItem> playlistItems;
    Context context;


    /**
     * The (List, Context) and (Context, List) orders keep the two constructors apart, since both
     * List parameters erase to the same type.
     */
    public PlayListVideoAdapter(List<com.valritro.nnews.models.playlistvideos.ItemsItem> playlistItems, Context context) {
        this.playlistItems = playlistItems;
        this.context = context;
    }

    public PlayListVideoAdapter(Context context, List<ItemsItem> videoItems) {
        this.videoItems = videoItems;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.post_list_2, parent, false);
        return new VideoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

        // The playlist list wins whenever it is set; the video list is read only when
        // playlistItems is null.
        if (this.playlistItems != null) {
            Snippet snippet = playlistItems.get(position).getSnippet();
            // Jsoup removes any HTML markup from the title before it is shown.
            videoViewHolder.titleView.setText(Jsoup.parse(snippet.getTitle()).text());
            videoViewHolder.categoryView.setVisibility(View.GONE);
            Glide.with(this.context).load(snippet.getThumbnails().getHigh().getUrl()).into(videoViewHolder.imageView);

        } else {
            com.valritro.nnews.models.videos.Snippet snippet = videoItems.get(position).getSnippet();
            videoViewHolder.titleView.setText(Jsoup.parse(snippet.getTitle()).text());
            videoViewHolder.categoryView.setVisibility(View.GONE);
            Glide.with(this.context).load(snippet.getThumbnails().getHigh().getUrl()).into(videoViewHolder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        // Matches the priority used in onBindViewHolder; with neither list set the count is 0.
        if (this.playlistItems == null) {
            if (this.videoItems == null) {
                return 0;
            } else {
                return this.videoItems.size();
            }
        } else {
            return this.playlistItems.size();
        }
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView categoryView;
        ImageView imageView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.vl_title);
            this.categoryView = itemView.findViewById(R.id.vl_category);
            this.imageView = itemView.findViewById(R.id.featImg);
        }
    }
}
