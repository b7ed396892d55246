/*
 * When scrolling comes to rest, checks whether the end of the list is on screen and, if so, asks
 * the presenter for more. The presenter decides itself whether to fetch.
 */
package com.elnono.tenants.tenantname.features.main.locations.locationslist;

import android.support.annotation.MainThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks the presenter to load more items when the RecyclerView has been scrolled to its end.
 */
public class PaginatedRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final LocationsContract.Presenter presenter;

    public PaginatedRecyclerViewOnScrollListener(LocationsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE) { // don't trigger loading if there is motion
            return;
        }

        LinearLayoutManager layoutManager =
                (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstItemIndex = layoutManager.findFirstVisibleItemPosition();
        // For example, with the first visible item at 5, 6 children and 11 items, 5 + 6 = 11
        // reaches the count. An empty list reports -1 as the first position, which the second
        // check excludes.
        int totalItems = layoutManager.getChildCount() + firstItemIndex;
        boolean reachedEnd = totalItems >= layoutManager.getItemCount() && firstItemIndex >= 0;

        if (reachedEnd) {
            loadMoreItems();
        }
    }

    @MainThread
    public void loadMoreItems() {
        presenter.loadMore();
    }
}
