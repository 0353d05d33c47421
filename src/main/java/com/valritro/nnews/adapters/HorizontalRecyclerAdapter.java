/*
 * Drives a horizontal RecyclerView strip of posts, with one layout for every row chosen by the
 * viewType given at construction: 3 gives a card with a category header, 4 a featured card, 7 a
 * category tile, and anything else the default post row. Tapping a default or header-card row
 * copies every post id of this strip, in order, into the shared static MainApplication.post_id
 * list. It then opens PostViewPagerActivity with the tapped index, so the pager pages through
 * exactly this strip's posts starting at that post. Long clicks go to an optional listener.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valritro.nnews.MainApplication;
import com.valritro.nnews.PostViewPagerActivity;
import com.valritro.nnews.R;
import com.valritro.nnews.models.settings.PostsItem;

import java.util.List;

import org.jsoup.Jsoup;

public class HorizontalRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The post list used for binding and for the pager ids; when present it also sets the row
     * count.
     */
    private List<PostsItem> items;
    /**
     * Set only by the string constructor; it drives the row count only when there is no post list.
     */
    private List<String> stringItems;
    /**
     * One value for the whole adapter, left at 0 by the first constructor, which gives the default
     * layout.
     */
    private int viewType;
    private Context context;
    private OnItemClickListener listener;
    private String header;
    public HorizontalRecyclerAdapter(List<PostsItem> items, Context context) {
        this.items = items;
        this.context = context;

    }

    public HorizontalRecyclerAdapter(List<PostsItem> items, String header, int viewType, Context context) {
        this.items = items;
        this.viewType = viewType;
        this.header = header;
        this.context = context;
    }

    public HorizontalRecyclerAdapter(List<String> items, Context context, int viewType) {
        this.stringItems = items;
        this.viewType = viewType;
        this.context = context;
    }


    /**
     * Clears and refills the shared list, so index i in the pager is row i of this strip and ids
     * from any earlier strip are gone.
     */
    private void updatePostIds(List<PostsItem> urls) {
        MainApplication.post_id.clear();
        for (PostsItem item : urls) {
            MainApplication.post_id.add(item.getId());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Switches on the field, not the parameter, so every row gets the same layout whatever
        // type RecyclerView passes in.
        switch (this.viewType) {
            case 3: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.dummy_item, parent, false);
                return new DummyItemViewHolder(v);
            }
            case 4: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_5, parent, false);
                return new FeaturedViewHolder(v);
            }
            case 7: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_category_layout, parent, false);
                return new CategoryViewHolder(v);
            }
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.post_list_horizontal, parent, false);
                return new PostListViewHolder(v, 1);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Java matches the numbered cases before falling back to default, so listing default first
        // changes nothing.
        switch (viewType) {
            default:{
                PostListViewHolder holder = (PostListViewHolder) viewHolder;
                holder.titleText.setText(Jsoup.parse(items.get(position).getTitle()).text());
                // Without a context only the image load is skipped; the title is still set.
                if (context != null) {
                    if (items.get(position).getImg() != null) {
                        Glide.with(context).load(items.get(position).getImg()).into(holder.imageView);
                    }
                }
                if (holder.overlayText != null)
                    holder.overlayText.setVisibility(View.VISIBLE);
            }break;
            case 3: {
                DummyItemViewHolder holder = (DummyItemViewHolder) viewHolder;
                holder.title.setText(Jsoup.parse(items.get(position).getTitle()).text());
                if (items.get(position).getImg() != null) {
                    Glide.with(context).load(items.get(position).getImg()).into(holder.image);
                }
                // Only the constructor taking a header sets it; otherwise the category text keeps
                // its layout default.
                if (header != null) {
                    holder.category.setText(header);
                }
            }
            break;
            case 4: {
                FeaturedViewHolder holder = (FeaturedViewHolder) viewHolder;
                holder.title.setText(Jsoup.parse(items.get(position).getTitle()).text());
                if (items.get(position).getImg() != null) {
                    Glide.with(context).load(items.get(position).getImg()).into(holder.image);
                }
            }
            break;
            case 7: {
                CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
                holder.title.setText("Something");
            }
            break;
        }

    }

    @Override
    public int getItemCount() {
        // The post list wins: 5 posts give 5 rows; with no posts and 3 strings there are 3 rows;
        // with neither there are 0.
        return items != null ? items.size() : stringItems != null ? stringItems.size() : 0;
    }

    /**
     * The listener is consulted only by the long-click handlers below.
     */
    public void SetOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private class PostListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private FrameLayout container;
        private TextView titleText;
        private ImageView imageView;
        private TextView overlayText;

        public PostListViewHolder(View itemView, int viewType) {
            super(itemView);
            container = itemView.findViewById(R.id.postListHorizontal);
            titleText = itemView.findViewById(R.id.horizontal_textview);
            imageView = itemView.findViewById(R.id.horizontal_img_view);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position from the latest layout pass matches the index in post_id because the
            // list is rebuilt from items, in the same order, on the next line.
            int pos = getLayoutPosition();
            updatePostIds(items);

            Intent intent = new Intent(context, PostViewPagerActivity.class);
            intent.putExtra("index",pos);
            context.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            // The toast appears on every long click; the event counts as consumed only when a
            // listener receives it, so without one the long click falls through.
            Toast.makeText(context, "Long click", Toast.LENGTH_SHORT).show();
            if (listener != null) {
                listener.onItemLongClick(v, getLayoutPosition());
                return true;
            }
            return false;
        }
    }

    private class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;
        public CategoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view_category);
            title = itemView.findViewById(R.id.item_title);
        }
    }


    private class DummyItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title, category;
        ImageView image;
        public DummyItemViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.vl_title);
            category = itemView.findViewById(R.id.vl_category);
            image = itemView.findViewById(R.id.featImg);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same flow as the default row: rebuild the shared ids, then open the pager at this
            // row.
            int pos = getLayoutPosition();
            updatePostIds(items);

            Intent intent = new Intent(context, PostViewPagerActivity.class);
            intent.putExtra("index",pos);
            context.startActivity(intent);
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onItemLongClick(v, getLayoutPosition());
                return true;
            }
            return false;
        }
    }

    /**
     * No click listener is set on these cards, so tapping a featured row does not open the pager.
     */
    private class FeaturedViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView image;

        public FeaturedViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.vl_title);
            image = itemView.findViewById(R.id.featImg);
        }
    }
}
