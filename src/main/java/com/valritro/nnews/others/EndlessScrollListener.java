/*
 * Forwards the parent listener's two-argument onLoadMore to a three-argument variant that also
 * gets the RecyclerView, taken from the most recent scroll event.
 */
package com.valritro.nnews.others;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * EndlessRecyclerViewScrollListener whose onLoadMore also gets the RecyclerView.
 */
public abstract class EndlessScrollListener extends EndlessRecyclerViewScrollListener {

    private RecyclerView recyclerView;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        // Stored before the parent runs, because the parent's onScrolled may call onLoadMore,
        // which reads this field.
        recyclerView = view;
        super.onScrolled(view, dx, dy);
    }

    @Override
    public void onLoadMore(int page, int totalItemsCount) {
        onLoadMore(page, totalItemsCount, recyclerView);
    }

    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
}
