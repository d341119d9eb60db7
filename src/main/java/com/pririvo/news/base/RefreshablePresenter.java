/*
 * Runs a load cycle: refresh checks canRefresh, calls showLoading and then the subclass's
 * loadData, and the subclass reports back through onDataLoaded, onLoadEmpty or onLoadFailed, which
 * pick a show method. Each show method records state, switches the overlay if one exists and ends
 * the pull header. Changes made while no view is attached are therefore kept, and applyState
 * replays them on the next attachView. The enable flags and view ids are read only inside
 * attachView, so set them before calling it.
 */
package com.pririvo.news.base;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import com.pririvo.news.R;
import com.pririvo.news.loading.LoadingStateHelper;

/**
 * Presenter that maps a load state onto an optional loading overlay and an optional
 * pull-to-refresh layout. Subclasses supply loadData and isContentEmpty.
 */
public abstract class RefreshablePresenter extends BasePresenter {

    /**
     * Id of the view the loading overlay is attached around. It equals the pull layout's default
     * id, so by default the overlay wraps the pull layout.
     */
    private static final int defaultRefreshLayoutId = R.id.common_pulltorefresh_layout;

    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NO_NETWORK = 2;
    public static final int STATE_EMPTY = 3; //暂无数据
    public static final int STATE_FAIL = 4; //网络/服务器错误
    public static final int STATE_NO_MORE = 5; //没有更多内容
    public static final int STATE_END = 6;

    private static final int defaultPullRefreshId = R.id.common_pulltorefresh_layout;

    private PtrFrameLayout ptrLayout;

    private OnLastItemVisibleListener lastItemVisibleListener;

    private boolean connected = true;

    /**
     * Last state shown, kept across detachView. It starts as STATE_CONTENT, so with the overlay
     * enabled a first attachView shows the loading view while isContentEmpty is true.
     */
    private int state = STATE_CONTENT;
    /**
     * Stores the text passed to showFail, null included, so a replay re-reads the overlay's
     * default fail text rather than a fixed copy.
     */
    private String failMessage = null;
    private int normalViewId = defaultRefreshLayoutId;
    private int pullRefreshViewId = defaultPullRefreshId;

    /**
     * cacheTime is in milliseconds, as it is compared with a System.currentTimeMillis difference.
     * Until setCacheTime is called, cached data never triggers a refresh by age.
     */
    protected boolean hasCacheTime = false;
    protected long cacheTime;

    /**
     * Both flags stay false with the one-argument constructor. Enable them before attachView,
     * which is the only place they are read.
     */
    private boolean loadingViewEnabled;
    private boolean pullToRefreshEnabled;
    /**
     * Made lazily by getLoadingView and dropped on detachView; while it is null, the show methods
     * only record state.
     */
    private LoadingStateHelper loadingView;

    public RefreshablePresenter(Activity activity) {
        super(activity);
    }

    public RefreshablePresenter(Activity activity, boolean enableLoadingView, boolean enablePullToRefreshView) {
        super(activity);
        this.loadingViewEnabled = enableLoadingView;
        this.pullToRefreshEnabled = enablePullToRefreshView;
    }

    public void setPullToRefreshEnabled(boolean enablePullToRefreshView) {
        this.pullToRefreshEnabled = enablePullToRefreshView;
    }

    public void setLoadingViewEnabled(boolean enableLoadingView) {
        this.loadingViewEnabled = enableLoadingView;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void attachView(View view) {
        super.attachView(view);
        if (loadingViewEnabled) {
            // The overlay is attached before applyState so the replayed state has a view to
            // switch.
            getLoadingView().attachTo(view, view.findViewById(normalViewId));
            applyState();
        }
        if (pullToRefreshEnabled) {
            // The view with pullRefreshViewId must be a PtrFrameLayout, or this cast throws.
            ptrLayout = (PtrFrameLayout) view.findViewById(pullRefreshViewId);
            ptrLayout.setResistance(1.7f);
            ptrLayout.setKeepHeaderWhenRefresh(true);
            ptrLayout.disableWhenHorizontalMove(true);
            ptrLayout.setPtrHandler(new PtrDefaultHandler() {

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // A user pull goes through onPullRefresh, which by default runs refresh(true)
                    // and so loadData.
                    onPullRefresh();
                }
            });
            attachScrollListener();
        }
    }

    @Override
    public void detachView() {
        // Only the views are dropped; state and failMessage remain for the next attachView to
        // replay.
        super.detachView();
        loadingView = null;
        ptrLayout = null;
    }

    public void setPullRefreshViewId(int pullRefreshViewId) {
        this.pullRefreshViewId = pullRefreshViewId;
    }

    public void setNormalViewId(int normalViewId) {
        this.normalViewId = normalViewId;
    }

    public PtrFrameLayout getPtrLayout() {
        return ptrLayout;
    }

    public void setConnected(boolean enable) {
        connected = enable;
    }

    private void applyState() {
        if (state == STATE_CONTENT) {//正常
            showContent();
        } else if (state == STATE_NO_NETWORK) {//无网络
            showOffline();
        } else if (state == STATE_LOADING) {//加载中
            showLoading();
        } else if (state == STATE_EMPTY) {//空
            showEmpty();
        } else if (state == STATE_FAIL) {//网络失败
            showFail(failMessage);
        } else if (state == STATE_NO_MORE) {
            showNoMoreData();
        } else if (state == STATE_END) {
            showNoData();
        }
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
        hasCacheTime = true;
    }

    /**
     * Public and lazy, so callers may get the overlay before attaching. Its retry click calls
     * onRetry.
     */
    public LoadingStateHelper getLoadingView() {
        if (loadingView == null) {
            loadingView = new LoadingStateHelper(activity);
            loadingView.setRetryListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRetry();
                }
            });
        }
        return loadingView;
    }

    public void setLastItemVisibleListener(OnLastItemVisibleListener lastItemVisibleListener) {
        this.lastItemVisibleListener = lastItemVisibleListener;
        attachScrollListener();
    }

    /**
     * Needs a listener and an attached pull layout whose first child is a ListView; otherwise
     * nothing happens. A ListView holds one scroll listener, so this replaces any set earlier.
     */
    private void attachScrollListener() {
        if (lastItemVisibleListener != null && ptrLayout != null && ptrLayout.getChildCount() != 0) {
            View child = ptrLayout.getChildAt(0);
            if (child instanceof ListView) {
                ListView pullListView = (ListView) child;
                pullListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    private boolean wasAtEnd;

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // When scrolling stops.
                        if (scrollState == SCROLL_STATE_IDLE && lastItemVisibleListener != null && wasAtEnd) {
                            // Fires once each time scrolling stops, and only if the last onScroll
                            // put the end in view.
                            lastItemVisibleListener.onLastItemVisible();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                            int visibleItemCount, int totalItemCount) {
                        // Counts as the end when at most one item is still below the visible ones.
                        // With 20 items, first 12 and 7 visible, 19 >= 19 gives true. An empty
                        // list never counts.
                        wasAtEnd = totalItemCount > 0
                                && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
                    }

                });
            }
        }
    }

    public void setPtrEnabled(boolean enable) {
        if (ptrLayout != null) {
            ptrLayout.setEnabled(enable);
        }
    }

    public <T extends View> T getContentView() {
        return (ptrLayout != null && ptrLayout.getChildCount() != 0) ? (T) ptrLayout.getChildAt(0) : null;
    }

    /**
     * showLoading runs before loadData so the overlay or pull header is up when the load starts.
     * clearItems goes to loadData unchanged.
     */
    public void refresh(boolean clearItems) {
        if (canRefresh()) {
            showLoading();
            loadData(clearItems);
        }
    }

    protected void showNoData() {
        state = STATE_END;
        if (loadingView != null) {
            loadingView.showEmptyView();
        }

        finishRefresh();
    }

    protected void showNoMoreData() {
        state = STATE_NO_MORE;
        if (loadingView != null) {
            loadingView.showServiceView();
        }

        finishRefresh();
    }

    /**
     * The empty view covers the content only when isContentEmpty is true; with items, the list
     * stays visible.
     */
    protected void showEmpty() {
        state = STATE_EMPTY;
        if (loadingView != null) {
            if (isContentEmpty()) {
                loadingView.showEmptyView();
            } else {
                loadingView.showNormalView();
            }
        }

        finishRefresh();
    }

    protected void showDefaultFail() {
        showFail(null);
    }

    protected void showFail(String failText) {
        this.failMessage = failText;
        state = STATE_FAIL;

        if (loadingView != null) {
            if (failText == null) {
                failText = (String) loadingView.getFailText();
            }

            if (isContentEmpty()) {
                loadingView.showFailState(failText, loadingView.getFailIconResId());
            } else {
                loadingView.showNormalView();
            }
        }
        finishRefresh();
    }

    protected void showContent() {
        state = STATE_CONTENT;
        // With no content the loading view covers the list, which is how showLoading shows a
        // spinner for a first load.
        if (loadingView != null) {
            if (isContentEmpty()) {
                loadingView.showLoadingView();
            } else {
                loadingView.showNormalView();
            }
        }

        finishRefresh();
    }

    /**
     * With no content, showContent overwrites state with STATE_CONTENT at once. With content, it
     * stays STATE_LOADING and the pull layout shows the refresh.
     */
    protected void showLoading() {
        state = STATE_LOADING;
        if (isContentEmpty()) {
            showContent();
        } else {
            if (loadingView != null) {
                loadingView.showNormalView();
            }
            autoRefresh();
        }
    }

    protected void showOffline() {
        state = STATE_NO_NETWORK;
        if (loadingView != null) {
            loadingView.showNormalView();
        }

        finishRefresh();
    }

    /**
     * Ends the pull header if one is attached. Every show method except showLoading calls it
     * directly.
     */
    protected void finishRefresh() {
        if (ptrLayout != null) {
            ptrLayout.refreshComplete();
        }
    }

    protected void autoRefresh() {
        if (ptrLayout != null) {
            ptrLayout.autoRefresh();
        }
    }

    protected void onReset() {

    }

    public void onDataLoaded(boolean fromCache, long updateTime) {
        finishRefresh();
        if (isContentEmpty()) {
            showNoData();
        } else {
            showOffline();
        }
        // Cached data older than cacheTime starts a fresh load. With cacheTime 60000 and
        // updateTime 90 seconds ago, gap is 90000 >= 60000, so refresh(true) runs. updateTime must
        // be in milliseconds on the same clock.
        if (fromCache) {
            if (hasCacheTime) {
                long gap = System.currentTimeMillis() - updateTime;
                if (gap >= cacheTime) {
                    refresh(true);
                }
            }
        }
    }

    public void onLoadEmpty() {
        finishRefresh();
        if (isContentEmpty()) {
            showEmpty();
        }
    }

    public void onLoadFailed(boolean fromCache, Integer errorCode, String errorMessage) {
        finishRefresh();
        // A failed cache read falls through to a full refresh, while a failed network load shows
        // the overlay's default fail text.
        if (fromCache) {
            refresh(true);
        } else {
            showDefaultFail();
        }
    }

    public boolean canRefresh() {
        return true;
    }

    protected void onRetry() {
        refresh(true);
    }

    protected void onPullRefresh() {
        refresh(true);
    }

    /**
     * Called by refresh after showLoading. The pull header that showLoading started stays open
     * until onDataLoaded, onLoadEmpty, onLoadFailed or a show method ends it.
     */
    protected abstract void loadData(boolean clearItems);

    /**
     * True while there is nothing to show, so the loading, empty and fail views cover the content.
     */
    protected abstract boolean isContentEmpty();


    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

}
