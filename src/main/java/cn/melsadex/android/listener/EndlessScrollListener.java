package cn.melsadex.android.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melsadex.android.adapter.LoadMoreWrapper;

/**
 * Asks for the next page when a RecyclerView is scrolled down to its last row. The page number
 * starts at the given one (the page already loaded) and goes up by one for each request; no new
 * request is made until the rows have grown, and none after loadComplete().
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage;
    private int previousTotal;
    private boolean loading;
    private boolean complete;
    private RecyclerView recyclerView;

    public EndlessScrollListener(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        this.recyclerView = recyclerView;
        if (dy <= 0 || complete || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int total = manager.getItemCount();
        if (loading && total > previousTotal) {
            loading = false;
            previousTotal = total;
        }
        if (!loading && manager.findLastVisibleItemPosition() >= total - 1) {
            loading = true;
            previousTotal = total;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    /** Called with the number of the page to load. */
    public void onLoadMore(int currentPage) {
    }

    /** There are no more pages: stops asking and tells a LoadMoreWrapper footer so. */
    public void loadComplete() {
        complete = true;
        loading = false;
        if (recyclerView != null && recyclerView.getAdapter() instanceof LoadMoreWrapper) {
            ((LoadMoreWrapper) recyclerView.getAdapter()).setLoadMoreEnabled(false);
        }
    }
}
