/*
 * Holds a list of items behind a RecyclerView, with helpers that replace, append, insert, remove
 * or read items while ignoring null input or out-of-range indexes. Subclasses supply holders
 * through createItemViewHolder, and binding passes the shared keyword, position and item to each
 * BaseRecyclerViewHolder. None of the mutators notify the RecyclerView, so callers must request
 * the refresh after changing data.
 */
package com.pririvo.news.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bin.common.utils.LogUtils;
import com.pririvo.news.holder.BaseRecyclerViewHolder;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T>
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected Context context;
	protected List<T> items = null;
	protected String keyword = "";

	protected OnItemClickListener onItemClickListener;

	public BaseRecyclerAdapter(Context ctx) {
		this.context = ctx;
		items = new LinkedList<T>();

		LogUtils.i("BaseRecyclerAdapter", "BaseRecyclerAdapter...");
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		onItemClickListener = l;
	}

	public void setKeyword(String word) {
		this.keyword = word;
	}

	/**
	 * Copies the elements in, so later changes to the caller's list do not reach the adapter; null
	 * just empties it.
	 */
	public void setDatas(List<T> datas) {
		items.clear();
		if (datas != null) {
			items.addAll(datas);
		}
	}

	public void setDatas(T[] datas) {
		items.clear();

		if (datas != null) {
			for (T data : datas) {
				items.add(data);
			}
		}
	}

	public void addDatas(List<T> datas) {
		if (datas != null && datas.size() > 0) {
			items.addAll(datas);
		}
	}

	public void addDatas(T[] datas) {
		if (datas != null && datas.length > 0) {
			for (T data : datas) {
				items.add(data);
			}
		}
	}

	public void add(T data) {
		if (data != null) {
			items.add(data);
		}
	}

	/**
	 * index may equal size to append: with 3 items, index 3 adds at the end, while 4 or a null
	 * item is ignored.
	 */
	public void insert(int index, T data) {
		if (index >= 0 && index <= items.size() && data != null) {
			items.add(index, data);
		}
	}

	public void insertAll(int index, List<T> datas) {
		if (index >= 0 && index <= items.size()) {
			if (datas != null && datas.size() > 0) {
				items.addAll(index, datas);
			}
		}
	}

	public void removeAt(int index) {
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
	}

	public void clear() {
		items.clear();
	}

	public List<T> getDatas() {
		return items;
	}

	/**
	 * Uses equals: the first element equal to data is swapped for data at the same index; with no
	 * match the list is unchanged.
	 */
	public void replace(T data) {
		if (items.contains(data)) {
			int index = items.indexOf(data);
			if (index != -1) {
				items.remove(index);
				items.add(index, data);
			}
		}
	}

	public int getDataSize() {
		return items.size();
	}

	public T getFirst() {
		T item = null;
		try {
			item = items.get(0);
		} catch (Exception e) {

		}
		return item;
	}

	/**
	 * Swallows the bounds error, so an index of -1 or of the size returns null.
	 */
	public T getItem(int index) {
		T item = null;
		try {
			item = items.get(index);
		} catch (Exception e) {

		}
		return item;
	}

	public abstract BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent,
			int viewType);

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		LogUtils.i("BaseRecyclerAdapter", "onCreateViewHolder...");
		return createItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// A position past the list end skips binding instead of throwing.
		if (position < items.size()) {
			BaseRecyclerViewHolder viewHolder = (BaseRecyclerViewHolder) holder;
			// Set before bind so the holder can read it while binding.
			viewHolder.keyword = this.keyword;
			viewHolder.bind(position, items.get(position));
		}

		LogUtils.i("BaseRecyclerAdapter", "onBindViewHolder...");
	}

	@Override
	public int getItemCount() {
		return items == null ? 0 : items.size();
	}
}
