/*
 * Builds and binds the pull-to-refresh header row for the multi-type adapter. The progress style
 * and an optional background colour are applied to each new ArrowRefreshHeader. The last created
 * header is kept, so setRefreshViewBg() and getHeader() can reach it after creation.
 */
package com.bin.common.widget.xrecyclerview.multitype.header;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bin.common.widget.xrecyclerview.ArrowRefreshHeader;
import com.bin.common.widget.xrecyclerview.multitype.ItemViewBinder;

public class RefreshHeaderViewBinder extends ItemViewBinder<RefreshHeader, RefreshHeaderViewBinder.ViewHolder> {

    private ArrowRefreshHeader header;

    /**
     * Static, so all instances of this binder share one style value.
     */
    private static int mRefreshProgressStyle = -1;

    /**
     * Integer.MIN_VALUE marks that no background colour has been chosen.
     */
    private int mColor = Integer.MIN_VALUE;

    @Override
    @NonNull
    protected RefreshHeaderViewBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        header = new ArrowRefreshHeader(parent.getContext());
        header.setProgressStyle(mRefreshProgressStyle);

        if(mColor != Integer.MIN_VALUE){
            header.setBackgroundColor(mColor);
        }

        return new RefreshHeaderViewBinder.ViewHolder(header);
    }

    @Override
    protected void onBindViewHolder(@NonNull RefreshHeaderViewBinder.ViewHolder holder, @NonNull RefreshHeader refreshView) {
        if(holder.header != null) {
            // The top padding from the RefreshHeader item is applied only inside this colour
            // check. With no colour set, binding changes neither the background nor the padding.
            if (mColor != Integer.MIN_VALUE) {
                holder.header.setBackgroundColor(mColor);
                holder.header.setPadding(0, refreshView.paddingTop , 0 ,0);
            }
        }
    }

    public ArrowRefreshHeader getHeader() {
        return header;
    }

    /**
     * Saves the colour for holders created later and applies it at once to the existing header
     * view, if any.
     */
    public void setRefreshViewBg(int color){
        mColor = color;
        if(header != null) {
            if(mColor != Integer.MIN_VALUE){
                header.setBackgroundColor(color);
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ArrowRefreshHeader header = null;

        ViewHolder(View itemView) {
            super(itemView);
            // The item view is the ArrowRefreshHeader made in onCreateViewHolder, so the cast
            // holds.
            header = (ArrowRefreshHeader)itemView;
        }
    }
}
