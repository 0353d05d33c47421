package com.valritro.nnews.others;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once the last visible row comes within 5 rows of the end of the list, then
 * waits until the list grows before calling it again. Pages are counted from 1, the page shown
 * first, so the first call asks for page 2. A shrinking list (e.g. a refresh) starts the count
 * again.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    // All fields are private so that callers' anonymous subclasses still see their own fields.
    private static final int VISIBLE_THRESHOLD = 5;
    private static final int STARTING_PAGE_INDEX = 1;
    private final LinearLayoutManager linearLayoutManager;
    private int lastRequestedPage = STARTING_PAGE_INDEX;
    private int previousTotalItemCount = 0;
    private boolean waitingForItems = true;

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager) {
        this.linearLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        int totalItemCount = linearLayoutManager.getItemCount();

        if (totalItemCount < previousTotalItemCount) {
            lastRequestedPage = STARTING_PAGE_INDEX;
            previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0) {
                waitingForItems = true;
            }
        }

        if (waitingForItems && totalItemCount > previousTotalItemCount) {
            waitingForItems = false;
            previousTotalItemCount = totalItemCount;
        }

        if (!waitingForItems && lastVisibleItemPosition + VISIBLE_THRESHOLD > totalItemCount) {
            lastRequestedPage++;
            onLoadMore(lastRequestedPage, totalItemCount);
            waitingForItems = true;
        }
    }

    /**
     * Starts the count again, as for a new list, e.g. after a failed load: the next scroll near
     * the end calls onLoadMore again.
     */
    public void resetState() {
        lastRequestedPage = STARTING_PAGE_INDEX;
        previousTotalItemCount = 0;
        waitingForItems = true;
    }

    /**
     * The view type of a loading footer row; subclasses return their own.
     */
    public int getFooterViewType(int defaultNoFooterViewType) {
        return defaultNoFooterViewType;
    }

    public abstract void onLoadMore(int page, int totalItemsCount);
}
