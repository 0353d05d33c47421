/*
 * Wraps one Category for a FastAdapter list. The item supplies the category_item layout and its
 * type id, and its ViewHolder fills a title, a post count and a background image when bound. The
 * context given to the constructor serves both the count's string resource and Glide.
 */
package com.valritro.nnews.models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.valritro.nnews.R;
import com.valritro.nnews.models.category.Category;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.jsoup.Jsoup;

public class CategoryItem extends AbstractItem<CategoryItem, CategoryItem.ViewHolder> {

    private Category category;
    private Context context;

    public CategoryItem() {
    }

    public CategoryItem(Category category, Context context) {
        this.category = category;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.category_item;
    }

    @Override
    public int getType() {
        return R.id.categoryId;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<CategoryItem> {

        ImageView background;
        TextView title, count;

        public ViewHolder(View view){
            super(view);

            background = view.findViewById(R.id.categoryBackground);
            title = view.findViewById(R.id.categoryTitle);
            count = view.findViewById(R.id.categoryCount);
        }
        @Override
        public void bindView(CategoryItem item, List<Object> payloads) {
            // The name is parsed as HTML and only its text is kept, so tags and entities in the
            // name don't show.
            title.setText(Jsoup.parse(item.category.getName()).text());
            // The count is joined directly to the posts_count string, for example 12 followed by
            // that string's text.
            count.setText(item.category.getCount()+item.context.getString(R.string.posts_count));

            // The background image URL is read from the category's cmb2 fields.
            Glide.with(item.context).load(item.category.getCmb2()
                    .getWordroidFields().getCategoryImage()).into(background);

        }

        @Override
        public void unbindView(CategoryItem item) {

        }
    }
}
