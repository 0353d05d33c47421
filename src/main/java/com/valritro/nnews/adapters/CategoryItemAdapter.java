/*
 * Binds one Sections entry to a list row in a FastAdapter list: the section name appears as plain
 * text and a switch mirrors its enabled flag. Flipping the switch writes straight back into that
 * same Sections object, so whoever holds the section list reads the user's choices from it later.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.valritro.nnews.R;
import com.valritro.nnews.models.category.Sections;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

import org.jsoup.Jsoup;

public class CategoryItemAdapter extends AbstractItem<CategoryItemAdapter, CategoryItemAdapter.ViewHolder> {
    private Sections section;
    private Context context;

    public CategoryItemAdapter(Sections section, Context context) {
        this.section = section;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.offline_category_item;
    }

    @Override
    public int getType() {
        // The row's view id doubles as the FastAdapter type key, which keeps these rows apart from
        // other item kinds in a shared adapter.
        return R.id.offline_category_item;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<CategoryItemAdapter> {
        TextView categoryText;
        SwitchCompat categorySwitch;
        public ViewHolder(View itemView) {
            super(itemView);
            categoryText = itemView.findViewById(R.id.category_text);
            categorySwitch = itemView.findViewById(R.id.category_switch);
        }

        @Override
        public void bindView(CategoryItemAdapter item, List<Object> payloads) {
            // Jsoup strips tags and decodes entities, so a name stored with markup such as an
            // ampersand entity shows as a bare ampersand.
            categoryText.setText(Jsoup.parse(item.section.getName()).text());
            // The previous item's listener goes first, so setChecked can't write to that item.
            categorySwitch.setOnCheckedChangeListener(null);
            categorySwitch.setChecked(item.section.isEnabled());
            // The new listener is attached only after the initial state is set, so binding alone
            // never writes to the section; it captures this item, so each later toggle updates
            // only the section bound here.
            categorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    item.section.setEnabled(isChecked);
                }
            });
        }

        /**
         * Nothing to release: the switch listener is replaced on the next bind.
         */
        @Override
        public void unbindView(CategoryItemAdapter item) {

        }
    }
}
