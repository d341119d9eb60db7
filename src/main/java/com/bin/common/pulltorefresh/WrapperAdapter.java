/*
 * Lets a wrapping RecyclerView adapter expose the adapter it wraps.
 */
package com.bin.common.pulltorefresh;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {

    RecyclerView.Adapter getWrappedAdapter();

}
