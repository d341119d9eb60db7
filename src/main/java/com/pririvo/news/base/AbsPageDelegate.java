/*
 * Tracks paged loading for a presenter. loadPage asks for the page after pageIndex, wraps it in a
 * PageRequest held in currentPage, and hands it to the subclass's requestPage. The subclass
 * reports back through onPageLoaded, onLoadEmpty or onLoadFailed. committedPageIndex keeps the
 * last page that actually arrived, so a failed request can roll pageIndex back. currentPage blocks
 * duplicate requests, and hasMore is set from whether the last page came back full.
 */
package com.pririvo.news.base;

import android.app.Activity;

/**
 * 分页加载抽象代理类，使用requestPage和onPageLoaded分页加载
 */
public abstract class AbsPageDelegate extends RefreshablePresenter {

    protected final static String logTag = "AbsPageDelegate";

    private static final int defaultPageSize = 10;

    private static final int defaultFirstPageIndex = 1;

    private final int firstPageIndex;

    private final int pageSize;

    private int pageIndex;

    private int committedPageIndex;

    private PageRequest currentPage = null;

    private boolean hasMore = true;


    public AbsPageDelegate(Activity activity, int pageSize, int firstPageIndex) {
        super(activity, true, true);
        this.firstPageIndex = firstPageIndex;
        this.pageSize = pageSize;
        // Starts one below the first page so the first loadPage asks for firstPageIndex; e.g.
        // firstPageIndex 1 gives pageIndex 0, then a request for page 1.
        pageIndex = this.firstPageIndex - 1;
        committedPageIndex = pageIndex;
    }
    /**
     *
     * @param activity
     * @param enableLoadingView 是否已经初始化加载页面 false 不需要初始化
     * @param pageSize
     * @param firstPageIndex
     */
    public AbsPageDelegate(Activity activity,boolean enableLoadingView, int pageSize, int firstPageIndex) {
        super(activity, enableLoadingView, true);
        this.firstPageIndex = firstPageIndex;
        this.pageSize = pageSize;
        pageIndex = this.firstPageIndex - 1;
        committedPageIndex = pageIndex;
    }

    public AbsPageDelegate(Activity activity) {
        this(activity, defaultPageSize);
    }

    public AbsPageDelegate(Activity activity, int pageSize) {
        this(activity, pageSize, defaultFirstPageIndex);
    }

    @Override
    public void refresh(boolean refresh) {
        // 正在以相同方式加载第一页时不重复加载
        if (currentPage == null || !currentPage.isFirstPage() || currentPage.isSuperseded() || refresh != currentPage.refresh) {
            // Resetting to one below the first page makes loadPage ask for the first page;
            // committedPageIndex stays put, so a failure restores the old position.
            pageIndex = firstPageIndex - 1;
            loadPage(refresh);
        }
    }

    /**
     * @return current page index
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * @param page page index
     */
    @SuppressWarnings("unused")
    public void setPageIndex(int page) {
        pageIndex = page;
    }

    /**
     * @return pageSize
     */
    public int getPageSize() {
        return pageSize;
    }

    public int getFirstPageIndex() {
        return firstPageIndex;
    }

    public boolean isFirstPage(int page) {
        return firstPageIndex == page;
    }

    @Override
    protected final void loadData(boolean refresh) {
        // Always asks for the first page and calls requestPage directly, skipping the duplicate
        // check, currentPage tracking and showLoading done in loadPage.
        PageRequest page = new PageRequest(refresh, firstPageIndex, pageSize);
        requestPage(page);
    }

    public void loadPage(boolean refresh) {
        // Returns without any request while canRefresh() is false.
        if (!canRefresh()) return;
        final int page = pageIndex + 1;
        PageRequest newPage = new PageRequest(refresh, page, pageSize);
        // An identical pending request (same page, size, refresh flag and superseded flag) is not
        // sent twice; a superseded or different one is replaced.
        if (currentPage == null || currentPage.isSuperseded() || !newPage.equals(currentPage)) {
            // A new first-page request marks the pending one superseded, so refresh and loadPage
            // no longer treat it as live.
            if (page == firstPageIndex && currentPage != null)
                currentPage.superseded = true;
            currentPage = newPage;
            showLoading();
            requestPage(newPage);
        }
    }

    protected abstract void requestPage(PageRequest page);

    public boolean hasMoreData() {
        return hasMore;
    }

    /**
     * With pageSize 10: 10 or more items means more pages may follow, 7 means the end, and 0 is
     * never full, even if pageSize is 0.
     */
    protected boolean isFullPage(int loadedPageSize) {
        return loadedPageSize != 0 && loadedPageSize >= pageSize;
    }

    /**
     * Final no-op, so paged subclasses must report results through onPageLoaded.
     */
    @Override
    @Deprecated
    public final void onDataLoaded(boolean fromCache, long updateTime) {
    }

    /**
     * 分页数据加载完成后调用
     *
     * @see #requestPage
     */
    public void onPageLoaded(int loadedPageSize, boolean fromCache, long updateTime) {
        // Results that arrive with no pending request are ignored.
        if (currentPage != null) {
            // Commits the page number carried by the request, not pageIndex, which refresh may
            // have reset in the meantime.
            pageIndex = currentPage.page;
            committedPageIndex = pageIndex;
            boolean notifyNoNextPage = false;
            if (isFullPage(loadedPageSize)) {
                hasMore = true;
            } else {
                notifyNoNextPage = true;
                hasMore = false;
            }
            // Cleared before refresh(true) below, so that call is not blocked as a duplicate of
            // the page that just finished.
            currentPage = null;
            finishRefresh();
            if (isContentEmpty()) {
                showNoData();
            } else {
                showOffline();
            }
            // A cached first page older than cacheTime ms starts a real refresh; e.g. cacheTime
            // 60000 and updateTime 90 s ago gives 90000 >= 60000. Otherwise a short page calls
            // onFirstPageState.
            if (fromCache && hasCacheTime && (System.currentTimeMillis() - updateTime) >= cacheTime && pageIndex == firstPageIndex) {
                refresh(true);
            } else if (notifyNoNextPage) {
                onFirstPageState(isFirstPage(pageIndex));
            }
        }
    }

    @Override
    public void onLoadEmpty() {
        currentPage = null;
        // Rolls back to the last loaded page so the next loadPage retries the same page; e.g.
        // committed page 2 after a refresh reset to 0 comes back to 2.
        pageIndex = committedPageIndex;
        super.onLoadEmpty();
    }

    @Override
    public void onLoadFailed(boolean fromCache, Integer errorCode, String errorMessage) {
        currentPage = null;
        pageIndex = committedPageIndex;
        super.onLoadFailed(fromCache, errorCode, errorMessage);
    }

    @Override
    protected void autoRefresh() {
        // Auto refresh runs only when idle or when the pending request is for the first page, so a
        // later-page load is not interrupted.
        if (currentPage == null || currentPage.isFirstPage()) {
            super.autoRefresh();
        }
    }

    @Override
    protected void finishRefresh() {
        super.finishRefresh();
    }

    /**
     * 加载的数据不足一页时在onPageLoaded中调用
     */
    protected void onFirstPageState(boolean isFirstPage) {
    }


    /**
     * Inner, not static, so isFirstPage compares against the outer firstPageIndex; loadPage sets
     * superseded directly.
     */
    public class PageRequest {
        boolean refresh;
        int page;
        int pageSize;
        boolean superseded;

        PageRequest(boolean refresh, int page, int pageSize) {
            this.refresh = refresh;
            this.page = page;
            this.pageSize = pageSize;
        }

        public boolean isSuperseded() {
            return superseded;
        }

        public boolean isRefresh() {
            return refresh;
        }

        public int getPage() {
            return page;
        }

        public int getPageSize() {
            return pageSize;
        }

        public boolean isFirstPage() {
            return page == firstPageIndex;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (!(o instanceof PageRequest)) return false;
            PageRequest item = (PageRequest) o;
            // Compares all four fields, superseded included, which is what lets loadPage resend a
            // superseded request.
            return item.superseded == superseded && item.pageSize == pageSize && item.page == page && item.refresh == refresh;
        }
    }
}
