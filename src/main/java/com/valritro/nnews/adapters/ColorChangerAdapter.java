/*
 * Renders one color swatch in a FastAdapter grid: the card behind the item is filled with the
 * color resource given at construction, and the check mark is hidden.
 */
package com.valritro.nnews.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.valritro.nnews.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;

import java.util.List;

public class ColorChangerAdapter extends AbstractItem<ColorChangerAdapter, ColorChangerAdapter.ViewHolder> {
    Context context;
    /**
     * A color resource id, not an ARGB value; it is resolved to a color only when the row is
     * bound.
     */
    int colorRes;

    public ColorChangerAdapter(Context context, @ColorRes int color) {
        this.context = context;
        this.colorRes = color;
    }

    @Override
    public ViewHolder getViewHolder(@NonNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.color_grid_item;
    }

    @Override
    public int getType() {
        return R.id.colorItem;
    }



    protected static class ViewHolder extends FastAdapter.ViewHolder<ColorChangerAdapter> {
        CardView colorCard;
        ImageView checkImage;

        public ViewHolder(View itemView) {
            super(itemView);
            checkImage = itemView.findViewById(R.id.colorCheckImage);
            colorCard = itemView.findViewById(R.id.colorItem);

        }

        @Override
        public void bindView(ColorChangerAdapter item, List<Object> payloads) {
            // Hidden on every bind, so a recycled view never shows a check left over from another
            // swatch.
            checkImage.setVisibility(View.GONE);
            // Resources.getColor turns the resource id into the actual color; this one-argument
            // form does not apply the activity theme.
            colorCard.setCardBackgroundColor(item.context.getResources().getColor(item.colorRes));

        }

        @Override
        public void unbindView(ColorChangerAdapter item) {

        }
    }
}
