/*
 * Binds a mixed List<Object> to a RecyclerView. getItemViewType sorts each entry by whether it is
 * a Post, onCreateViewHolder inflates post_list_2 for posts and an empty FrameLayout otherwise,
 * and onBindViewHolder fills only post rows. The adapter keeps the caller's list reference, so
 * whoever changes that list must also notify this adapter.
 */
package com.valritro.nnews.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.R;
import com.valritro.nnews.models.post.Post;

import org.jsoup.Jsoup;

import java.util.List;

/**
 * Rows of a post list. The list is shared with the fragment that fills it; rows that are not
 * posts (native ads) get an empty row.
 */
public class PostListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_POST = 1;
    private static final int TYPE_OTHER = 2;
    private List<Object> items;

    public PostListAdapter(List<Object> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        // The type is decided per entry, so posts and other objects may be interleaved in any
        // order.
        return items.get(position) instanceof Post ? TYPE_POST : TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_POST) {
            return new PostViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_2, parent, false));
        }
        // An anonymous holder over an empty FrameLayout. onBindViewHolder never touches it.
        return new RecyclerView.ViewHolder(new FrameLayout(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder class matches the view type chosen by getItemViewType, so the cast of
        // items.get(position) to Post below only runs on post rows.
        if (holder instanceof PostViewHolder) {
            PostViewHolder postHolder = (PostViewHolder) holder;
            Post post = (Post) items.get(position);
            // Titles arrive as HTML. Jsoup.parse(...).text() strips tags and decodes entities, so
            // "Tom &amp; Jerry" becomes "Tom & Jerry".
            postHolder.titleView.setText(Jsoup.parse(post.getTitle().getRendered()).text());
            // Only the first category is shown, with its HTML stripped the same way.
            if (post.getCategoriesDetail() != null && post.getCategoriesDetail().size() > 0) {
                postHolder.categoryView.setText(Jsoup.parse(post.getCategoriesDetail().get(0).getName()).text());
            }
            if (post.getBetterFeaturedImage() != null) {
                Glide.with(postHolder.imageView).load(post.getBetterFeaturedImage().getPostThumbnail()).into(postHolder.imageView);
            } else {
                // Without a featured image, a solid colour is loaded into the image. This also
                // replaces any thumbnail left in a recycled row.
                Glide.with(postHolder.imageView).load(R.color.md_red_200).into(postHolder.imageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views found once per inflated row, so binding does not search the layout
     * again.
     */
    static class PostViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, categoryView;
        ImageView imageView;

        PostViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.vl_title);
            categoryView = itemView.findViewById(R.id.vl_category);
            imageView = itemView.findViewById(R.id.featImg);
        }
    }
}
