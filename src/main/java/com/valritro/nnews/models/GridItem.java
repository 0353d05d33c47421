/*
 * Wraps either a Post or a Media object as a grid cell with an image and a title in a FastAdapter
 * list. Each constructor sets only one of the two, and bindView chooses what to show by which one
 * is non-null. Unbinding clears Glide's request for the image view.
 */
package com.valritro.nnews.models;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.valritro.nnews.R;
import com.valritro.nnews.models.media.Media;
import com.valritro.nnews.models.post.Post;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.jsoup.Jsoup;

public class GridItem extends AbstractItem<GridItem, GridItem.ViewHolder> {

    private Post post;
    /**
     * Only one of post and media is set by either constructor, and the other stays null.
     */
    private Context context;
    private Media media;

    public GridItem(Post post, Context context) {
        this.post = post;
        this.context = context;
    }

    public GridItem(Media media, Context context) {
        this.media = media;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.grid_post_item;
    }

    @Override
    public int getType() {
        return R.id.grid_post_item;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<GridItem> {

        ImageView image;
        TextView title;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.gridImage);
            title = view.findViewById(R.id.gridTitle);
        }

        @Override
        public void bindView(GridItem item, List<Object> payloads) {
                // The post branch takes the rendered title as plain text and loads the thumbnail,
                // or the fixed stock URL when there is none. If both or neither are set, neither
                // branch runs and the views keep what they last showed.
                if((item.post != null && item.media == null)){
                title.setText(Jsoup.parse(item.post.getTitle().getRendered()).text());


            if (item.post.getBetterFeaturedImage() != null
                    && item.post.getBetterFeaturedImage().getPostThumbnail() != null ) {

                Glide.with(item.context).load(item.post.getBetterFeaturedImage().getPostThumbnail()).into(image);
            } else {
                Glide.with(item.context).load("https://images.pexels.com/photos/891674/pexels-photo-891674.jpeg?auto=compress&cs=tinysrgb&h=350").into(image);
            }
        } else if(item.post == null && item.media != null){
            // Media cells use the caption as the title in smaller 12 sp text. With no source URL,
            // no image is loaded.
            title.setText(Jsoup.parse(item.media.getCaption().getRendered()).text());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            if(item.media.getSourceUrl() != null) {
                Glide.with(item.context).load(item.media.getSourceUrl()).into(image);
            }

            Log.e("Media Details", item.media.toString());
        }
        }

        @Override
        public void unbindView(GridItem item) {
            // A recycled cell keeps no picture of the item it showed before.
            Glide.with(item.context).clear(image);
        }
    }
}
