/*
 * Switches a screen between a loading layout, a status layout with retry, and the normal content
 * view. attachTo finds both layouts by id inside the parent, binds the status image, text and
 * retry listener, and starts with loading shown. Each show*State call hides loading and content
 * and fills the status layout with a text and an icon. The empty, fail, net-error and service
 * variants differ only in their default text and icon. Layout id setters must be called before
 * attachTo to have any effect.
 */
package com.pririvo.news.loading;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pririvo.news.R;

public class LoadingStateHelper {

    // 正在加载布局
    private static final int defaultLoadingLayoutId = R.id.common_loading_layout;

    // 刷新布局
    private static final int defaultRefreshLayoutId = R.id.common_refresh_layout;

    // 刷新布局图片
    private static final int defaultRefreshImgId = R.id.common_refresh_img;

    // 刷新布局提示文字
    private static final int defaultRefreshTextId = R.id.common_refresh_text;

    /**
     * All four default icons use the same drawable; the setters give each state its own.
     */
    private static final int defaultEmptyIconId = R.drawable.common_empty_tips;
    private static final int defaultFailIconId = R.drawable.common_empty_tips;
    private static final int defaultNetErrorIconId = R.drawable.common_empty_tips;
    private static final int defaultServiceIconId = R.drawable.common_empty_tips;
    private static final int defaultEmptyTextId = R.string.common_loading_empty;
    private static final int defaultNetErrorTextId = R.string.common_loading_net_error;
    private static final int defaultFailTextId = R.string.common_loading_fail;
    private static final int defaultNoServiceTextId = R.string.common_loading_no_service;

    /**
     * These ids are resolved only in attachTo; changing them afterwards has no effect until
     * attachTo runs again.
     */
    private int loadingLayoutResId = defaultLoadingLayoutId;
    private int refreshLayoutResId = defaultRefreshLayoutId;

    private int refreshImgResId = defaultRefreshImgId;
    private int refreshTextResId = defaultRefreshTextId;

    private View loadingView;
    private View refreshView;
    private View.OnClickListener retryListener;

    private ImageView refreshImage;
    private TextView refreshText;
    private int emptyIconResId = defaultEmptyIconId;
    private int failIconResId = defaultFailIconId;
    private int netErrorIconResId = defaultNetErrorIconId;
    private int serviceIconResId = defaultServiceIconId;
    private CharSequence emptyText;
    private CharSequence failText;
    private CharSequence netErrorText;
    private CharSequence serviceText;

    private View normalView;

    public LoadingStateHelper(Context context) {
        // Defaults are read from resources once, at construction; the text setters replace them.
        emptyText = context.getString(defaultEmptyTextId);
        failText = context.getString(defaultFailTextId);
        netErrorText = context.getString(defaultNetErrorTextId);
        serviceText = context.getString(defaultNoServiceTextId);
    }

    public void setLoadingLayoutResId(int mLoadingLayoutResId) {
        loadingLayoutResId = mLoadingLayoutResId;
    }

    public void setRefreshLayoutResId(int mRefreshLayoutResId) {
        refreshLayoutResId = mRefreshLayoutResId;
    }

    public void setEmptyIconResId(int resId) {
        emptyIconResId = resId;
    }

    public void setFailIconResId(int failDrawableResId) {
        failIconResId = failDrawableResId;
    }

    public int getFailIconResId() {
        return failIconResId;
    }

    public CharSequence getFailText() {
        return failText;
    }

    public void setNetErrorIconResId(int netErrorDrawableResId) {
        netErrorIconResId = netErrorDrawableResId;
    }

    public void setServiceIconResId(int serviceMaintainDrawableId) {
        serviceIconResId = serviceMaintainDrawableId;
    }

    public void setEmptyText(CharSequence emptyText) {
        this.emptyText = emptyText;
    }

    public void setFailText(CharSequence failText) {
        this.failText = failText;
    }

    public void setNetErrorText(CharSequence netErrorText) {
        this.netErrorText = netErrorText;
    }

    public void setServiceText(CharSequence serviceMaintainText) {
        this.serviceText = serviceMaintainText;
    }

    public void attachTo(View parent) {
        attachTo(parent, null);
    }

    public void attachTo(View parent, View normalView) {
        if (parent == null) throw new IllegalStateException("parent can not be null!");

        this.normalView = normalView;
        // The refresh layout must exist in the parent, because its children are looked up next
        // without a null check.
        refreshView = parent.findViewById(refreshLayoutResId);
        loadingView = parent.findViewById(loadingLayoutResId);

        refreshImage = (ImageView) refreshView.findViewById(refreshImgResId);
        refreshText = (TextView) refreshView.findViewById(refreshTextResId);
        // May still be null here; setRetryListener binds the listener to the view whether it is
        // called before or after attachTo.
        refreshView.setOnClickListener(retryListener);

        // Starts in the loading state with the status layout hidden; the normal view's visibility
        // is not touched.
        setRefreshShown(false);
    }

    public void setNormalView(View normalView) {
        this.normalView = normalView;
    }

    public void setLoadingVisible(boolean show) {
        if (loadingView != null) {
            if (show) {
                loadingView.setVisibility(View.VISIBLE);
            } else {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    public void setRefreshVisible(boolean show) {
        if (refreshView != null) {
            if (show) {
                refreshView.setVisibility(View.VISIBLE);
            } else {
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    public void setNormalVisible(boolean show) {
        if (normalView != null) {
            if (show) {
                normalView.setVisibility(View.VISIBLE);
            } else {
                // The content view uses INVISIBLE, which keeps its layout space, while the loading
                // and status layouts use GONE.
                normalView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows exactly one of the status and loading layouts, never both.
     */
    public void setRefreshShown(boolean show) {
        if (show) {
            setRefreshVisible(true);
            setLoadingVisible(false);
        } else {
            setRefreshVisible(false);
            setLoadingVisible(true);
        }
    }

    public void showNetErrorView() {
        showRefreshState(netErrorText, netErrorIconResId);
    }

    public void showRefreshState(CharSequence text, int resId) {
        setLoadingVisible(false);
        setRefreshVisible(true);
        setNormalVisible(false);
        applyTextAndIcon(text, resId);
    }

    public void showFailView() {
        showFailState(failText, failIconResId);
    }

    public void showFailState(CharSequence text, int resId) {
        setLoadingVisible(false);
        setRefreshVisible(true);
        setNormalVisible(false);
        applyTextAndIcon(text, resId);
    }

    public void showEmptyView() {
        showEmptyState(emptyText, emptyIconResId);
    }

    public void showEmptyState(CharSequence text, int resId) {
        setLoadingVisible(false);
        setRefreshVisible(true);
        setNormalVisible(false);
        applyTextAndIcon(text, resId);
    }

    public void showServiceView() {
        showServiceState(serviceText, serviceIconResId);
    }

    public void showServiceState(CharSequence text, int resId) {
        setLoadingVisible(false);
        setRefreshVisible(true);
        setNormalVisible(false);
        applyTextAndIcon(text, resId);
    }

    private void applyTextAndIcon(CharSequence text, int resId) {
        if (refreshText != null)
            refreshText.setText(text);

        if (refreshImage != null) {
            // A resId of 0 clears the image instead of loading a resource.
            if(resId == 0){
                refreshImage.setImageDrawable(null);
            }else {
                refreshImage.setImageResource(resId);
            }
        }
    }

    public void showNormalView() {
        setLoadingVisible(false);
        setRefreshVisible(false);
        setNormalVisible(true);
    }

    public void showLoadingView() {
        setLoadingVisible(true);
        setRefreshVisible(false);
        setNormalVisible(false);
    }

    /**
     * Leaves the normal view's visibility as it was.
     */
    public void hideAll() {
        setLoadingVisible(false);
        setRefreshVisible(false);
    }

    public void setRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
        // When already attached, the new listener is bound to the current status layout at once.
        if (refreshView != null) {
            refreshView.setOnClickListener(listener);
        }
    }

}
