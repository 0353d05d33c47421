/*
 * Marks an ad slot in a FastAdapter list and keeps the context and list position it was made with.
 * Its layout and type ids are 0. Its ViewHolder keeps only the root view, and binding and
 * unbinding change nothing.
 */
package com.valritro.nnews.models;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class NativeAdItem extends AbstractItem<NativeAdItem, NativeAdItem.ViewHolder> {

    int position;
    Context context;

    public NativeAdItem(Context context, int position) {
        this.position = position;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    protected static class ViewHolder extends FastAdapter.ViewHolder<NativeAdItem> {

        View view;

        public ViewHolder(View view) {
            super(view);

            this.view = view;
        }

        @Override
        public void bindView(NativeAdItem item, List<Object> payloads) {



        }

        @Override
        public void unbindView(NativeAdItem item) {

        }
    }
}
