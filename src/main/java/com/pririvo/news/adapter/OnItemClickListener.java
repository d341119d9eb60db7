/*
 * Click callback carrying the row view, adapter position and view type.
 */
package com.pririvo.news.adapter;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick(View v, int position, int viewType);
}
