/*
 * Builds news rows for a RecyclerView, choosing layout and holder from each item's type field,
 * which getItemViewType passes through as the view type. Every new row gets a click handler that
 * looks up the holder's current item. The handler forwards the click to the listener unless the
 * type is 6, and for NewsModel items it records a tracking event with the category name.
 */
package com.pririvo.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.mta.report.StatTracker;
import com.bin.common.utils.LogUtils;
import com.bin.common.utils.ViewUtils;
import com.pririvo.news.EnumConfig;
import com.pririvo.news.R;
import com.pririvo.news.holder.BaseRecyclerViewHolder;
import com.pririvo.news.holder.NewsFocusItemViewHolder;
import com.pririvo.news.holder.NewsHeadlineItemViewHolder;
import com.pririvo.news.holder.NewsNormalItemViewHolder;
import com.pririvo.news.model.BaseModel;
import com.pririvo.news.model.NewsModel;

import java.util.Properties;

public class NewsAdapter extends BaseRecyclerAdapter {

	public NewsAdapter(Context context) {
		super(context);
		LogUtils.i("NewsAdapter", "onCreateViewHolder...");
	}

	@Override
	public BaseRecyclerViewHolder createItemViewHolder(ViewGroup parent, final int viewType) {
		View v;
		final BaseRecyclerViewHolder holder;

		// Only types 0 and 1 have their own layouts; any other type, 6 included, uses the normal
		// layout.
		if (viewType == 0) {
			// 头条
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.frame_home_fragment_news_item_headline, parent, false);
			holder = new NewsHeadlineItemViewHolder(v);
		} else if (viewType == 1) {
			// 焦点
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.frame_home_fragment_news_item_focus, parent, false);
			holder = new NewsFocusItemViewHolder(v);
		} else {
			v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.frame_home_fragment_news_item_normal, parent, false);
			holder = new NewsNormalItemViewHolder(v);
		}

		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a listener, neither the click nor the tracking event is handled.
				if (onItemClickListener != null) {
					ViewUtils.postClickInterval(v);

					// A holder with no adapter position gets null from getItem, so reading type
					// throws; the catch keeps the tap from crashing.
					try {
						BaseModel model = (BaseModel) getItem(holder.getAdapterPosition());
						if (model.type != 6) {
							onItemClickListener.onItemClick(v, holder.getAdapterPosition(), viewType);
						}

						if(model instanceof NewsModel){
							Properties prop = new Properties();
							prop.put("category", EnumConfig.NewsCategory.getName(((NewsModel) model).category));
							StatTracker.getInstance(context).trackEvent(String.valueOf(StatTracker.STAT_CODE_502), prop);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		LogUtils.i("NewsAdapter", "onCreateViewHolder..." + viewType);
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		// Each item must be a BaseModel; a model of type 1 yields view type 1, the focus layout.
		BaseModel model = (BaseModel) getItem(position);
		return model.type;
	}
}
