/*
 * Builds and binds the load-more footer row for the multi-type adapter. The style, bottom
 * visibility and background colour are kept in fields. onCreateViewHolder applies them to a new
 * LoadingMoreFooter, and onBindViewHolder reapplies the visibility and colour. The setters also
 * push changes into the most recently created footer view.
 */
package com.bin.common.widget.xrecyclerview.multitype.footer;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bin.common.widget.xrecyclerview.LoadingMoreFooter;
import com.bin.common.widget.xrecyclerview.multitype.ItemViewBinder;

public class FooterViewViewBinder extends ItemViewBinder<FooterView, FooterViewViewBinder.ViewHolder> {

    /**
     * Last footer view created by this binder, null until the first holder is made.
     */
    private LoadingMoreFooter footView;

    /**
     * 是否显示底部导航条
     */
    private boolean mIsShowBottom = false;

    /**
     * Static, so every instance of this binder shares one style value.
     */
    private static int mLoadingMoreProgressStyle = -1;

    /**
     * Integer.MIN_VALUE means no colour has been set, so the view's own background is left as it
     * is.
     */
    private int mColor = Integer.MIN_VALUE;

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {

        footView = new LoadingMoreFooter(parent.getContext());
        footView.setProgressStyle(mLoadingMoreProgressStyle);
        footView.showBottom(mIsShowBottom);
        if(mColor != Integer.MIN_VALUE){
            footView.setBackgroundColor(mColor);
        }

        return new ViewHolder(footView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FooterView footerView) {
        // Reapplies the stored settings so a reused holder matches the current state.
        holder.footView.showBottom(mIsShowBottom);
        if(footerView != null){
            if(mColor != Integer.MIN_VALUE){
                holder.footView.setBackgroundColor(mColor);
            }
        }
    }

    /**
     * Stores the colour for holders created later and recolours the current view at once if there
     * is one.
     */
    public void setFooterBg(int color){
        mColor = color;
        if(footView != null) {
            if(mColor != Integer.MIN_VALUE){
                footView.setBackgroundColor(color);
            }
        }
    }

    public LoadingMoreFooter getFootView() {
        return footView;
    }

    /**
     * 显示底部的View
     */
    public void showBottom(boolean show){
        // Stored so that views created later also start in this state.
        mIsShowBottom = show;
        if(footView != null){
            footView.showBottom(show);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LoadingMoreFooter footView = null;

        ViewHolder(View itemView) {
            super(itemView);
            // The item view is the LoadingMoreFooter built in onCreateViewHolder, so the cast
            // holds.
            footView = (LoadingMoreFooter)itemView;
        }
    }
}
