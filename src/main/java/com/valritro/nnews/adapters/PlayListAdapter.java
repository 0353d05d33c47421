/*
 * Binds YouTube-style playlist data to the post_list_2 row layout in one of two modes fixed at
 * construction. Normal mode shows a playlist's title, its video count and a high-quality
 * thumbnail. Search mode shows the title and thumbnail of a search result and hides the count. The
 * searchMode flag decides which of the two lists onBindViewHolder and getItemCount read.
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
import com.valritro.nnews.models.playlist.ItemsItem;

import java.util.List;

import org.jsoup.Jsoup;

public class PlayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ItemsItem> items;
    /**
     * Search results use a different ItemsItem class from the same-named playlist model, so they
     * are kept in their own list.
     */
    List<com.valritro.nnews.models.searchPlaylist.ItemsItem> searchItems;
    Context context;
    /**
     * Never changes after construction, so a holder's hidden category view is never needed again
     * in this adapter.
     */
    boolean searchMode;

    public PlayListAdapter(List<ItemsItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * The extra boolean keeps this constructor's signature apart from the first, since two List
     * parameters that differ only in element type erase to the same signature.
     */
    public PlayListAdapter(List<com.valritro.nnews.models.searchPlaylist.ItemsItem> searchItems, Context context, boolean searchMode) {
        this.searchItems = searchItems;
        this.context = context;
        this.searchMode = searchMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this.context).inflate(R.layout.post_list_2, null, false);
        return new PlayListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        PlayListViewHolder playListViewHolder = (PlayListViewHolder) holder;
        if (!searchMode) {
            // Jsoup turns an HTML title into plain text.
            playListViewHolder.titleView.setText(Jsoup.parse(items.get(position).getSnippet().getTitle()).text());
            // Shows the playlist's video count, for example 12 gives "12 Videos".
            playListViewHolder.categoryView.setText(items.get(position).getContentDetails().getItemCount() + " Videos");
            Glide.with(this.context).load(items.get(position).getSnippet().getThumbnails().getHigh().getUrl()).into(playListViewHolder.imageView);
        } else {
            playListViewHolder.titleView.setText(Jsoup.parse(searchItems.get(position).getSnippet().getTitle()).text());
            playListViewHolder.categoryView.setVisibility(View.GONE);
            Glide.with(this.context).load(searchItems.get(position).getSnippet().getThumbnails().getHigh().getUrl()).into(playListViewHolder.imageView);
        }

    }

    @Override
    public int getItemCount() {
        // Counts only the list for the current mode; a null list counts as empty.
        if (!searchMode) {
            if (items == null) {
                return 0;
            }
            return items.size();
        } else {
            if (searchItems == null) {
                return 0;
            }
            return searchItems.size();
        }
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView categoryView;
        ImageView imageView;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.vl_title);
            this.categoryView = itemView.findViewById(R.id.vl_category);
            this.imageView = itemView.findViewById(R.id.featImg);
        }
    }
}
