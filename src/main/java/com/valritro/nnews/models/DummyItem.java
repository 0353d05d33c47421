/*
 * Wraps one Post for a FastAdapter list and picks among three layouts by layoutType. Binding shows
 * the post's title and first category name as plain text. It loads the post's thumbnail into the
 * image view, or a fixed stock image URL when the post has none. Unbinding clears the image.
 */
package com.valritro.nnews.models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.valritro.nnews.R;
import com.valritro.nnews.models.post.Post;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.jsoup.Jsoup;

public class DummyItem extends AbstractItem<DummyItem, DummyItem.ViewHolder> {

    private Post post;
    private Context context;
    private int layoutType;
    public DummyItem(Post p, Context context, int layoutType){
        this.post = p;
        this.context = context;
        this.layoutType = layoutType;
        // A layoutType of 0 becomes 1, so 0 and 1 both give dummy_item.
        if(this.layoutType == 0){
            this.layoutType = 1;
        }
    }

    public DummyItem(Post post, Context context) {
        this.post = post;
        this.context = context;

        // This constructor never sets layoutType, so it is always 0 here and becomes 1, the
        // dummy_item layout.
        if(layoutType == 0){
            layoutType = 1;
        }
    }

    public DummyItem() {
    }

    @Override
    public int getLayoutRes() {
        // Values 3, 5 and -1 all give item_5, as does any value other than 1 or 2.
        switch (layoutType) {
            case 1:
                return R.layout.dummy_item;
            case 2:
                return R.layout.post_list_2;
            case 3:
                return R.layout.item_5;
            default:
                return R.layout.item_5;
        }
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.dummyItem;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<DummyItem>{

        TextView title, category;
        ImageView image;

        public ViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.vl_title);
            category = view.findViewById(R.id.vl_category);
            image = view.findViewById(R.id.featImg);
        }

        @Override
        public void bindView(DummyItem item, List<Object> payloads) {

            title.setText(Jsoup.parse(item.post.getTitle().getRendered()).text());

            // Only the first category is shown. A null or empty list shows "Undefined".
            if(item.post.getCategoriesDetail() != null && item.post.getCategoriesDetail().size() > 0){
                category.setText(Jsoup.parse(item.post.getCategoriesDetail().get(0).getName()).text());
            } else {
                category.setText("Undefined");
            }


            if(item.post.getBetterFeaturedImage() != null
                    && item.post.getBetterFeaturedImage().getPostThumbnail() != null ){


                Glide.with(item.context).load(item.post.getBetterFeaturedImage().getPostThumbnail()).into(image);
            } else {
                Glide.with(item.context).load("https://images.pexels.com/photos/891674/pexels-photo-891674.jpeg?auto=compress&cs=tinysrgb&h=350").into(image);
            }
        }

        @Override
        public void unbindView(DummyItem item) {
            // Clearing the drawable keeps a recycled row from briefly showing the previous post's
            // image.
            image.setImageDrawable(null);
        }
    }
}
