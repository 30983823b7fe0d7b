/*
 * On every scroll, reads the child count, the item count and the first visible position, and
 * compares the items left past the visible window with the threshold. The loading flag and
 * previousTotal act as a latch that is re-armed only by a larger item count. The listener's owner
 * must append each page's items for paging to go on, and must call reset when the list is
 * replaced.
 */
package io.solrizo.video.chat.android.util;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the end of the list comes within visibleThreshold items. Only one
 * request is outstanding until the item count grows.
 */
public class PaginationScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Receives each page request. Its implementation must add items to the adapter, since only a
     * larger item count clears loading again.
     */
    private final OnLoadMoreListener loadMoreListener;
    // The total number of items in the dataset after the last load
    private int previousTotal = 0;
    // Sets the starting page index
    private int currentPage = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    // This happens when it's about to reach the end of the list
    private final int visibleThreshold;

    /**
     * findFirstVisibleItemPosition comes from LinearLayoutManager, so this field keeps that type.
     */
    private final LinearLayoutManager layoutManager;
    /**
     * Package-private working values, refreshed on every onScrolled and zeroed by reset.
     */
    int visibleItemCount;
    int totalItemCount;
    int firstVisibleItem;

    public interface OnLoadMoreListener {
        void onLoadMore(int currentPage);
    }

    /**
     * Only a GridLayoutManager is accepted, and it is stored as its superclass
     * LinearLayoutManager.
     */
    public PaginationScrollListener(GridLayoutManager layoutManager, OnLoadMoreListener loadMoreListener,
                                 int visibleThreshold) {
        this.layoutManager = layoutManager;
        this.loadMoreListener = loadMoreListener;
        this.visibleThreshold = visibleThreshold;
    }

    public PaginationScrollListener(GridLayoutManager layoutManager, OnLoadMoreListener loadMoreListener) {
        // The default threshold is three rows, for example span count 2 gives 6 items.
        this(layoutManager, loadMoreListener, layoutManager.getSpanCount() * 3);
    }

    /**
     * loading is left as is. After reset, previousTotal is 0, so the first scroll with any items
     * clears loading. Call this after replacing the data set.
     */
    public void reset() {
        currentPage = 0;
        firstVisibleItem = visibleItemCount = totalItemCount = previousTotal = 0;
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);

        visibleItemCount = view.getChildCount();
        totalItemCount = layoutManager.getItemCount();
        // For an empty list this is NO_POSITION, -1, so with loading false the check below still
        // passes whenever the threshold is at least 1: 0 - 0 <= -1 + 1.
        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        if (loading) {
            // Loading ends only when the item count rises above the last total. A page that adds
            // no items keeps loading true, and nothing more is requested until reset.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Example: 40 items, 10 visible, first visible 25, threshold 6 gives 30 <= 31, so the next
        // page is requested.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            // load the next page
            currentPage++;

            // currentPage starts at 0, so the first request is for page 1.
            loadMoreListener.onLoadMore(currentPage);
            // Set after the callback. The next scroll clears it once getItemCount exceeds
            // previousTotal, whether the listener added items at once or later.
            loading = true;
        }
    }
}
