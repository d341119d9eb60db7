/*
 * Shows news items as image-and-title rows in an adapter view, hiding the layout's play icon. Each
 * new row inflates the video item layout and sizes its image to half the screen width at 16:9.
 * Binding loads the first photo path of the model and sets its title. The holder is cached in the
 * view tag, so recycled rows skip inflation and lookups.
 */
package com.pririvo.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.utils.SystemUtils;
import com.bin.common.widget.imageview.ImageViewCompat;
import com.pririvo.news.NewsAppState;
import com.pririvo.news.R;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.NewsModel;

import java.util.ArrayList;
import java.util.List;

public class NewsVideoAdapter extends BaseAdapter {

	protected Context context;
	protected List<NewsModel> items;

	public NewsVideoAdapter(Context context) {
		this.context = context;
		items = new ArrayList<NewsModel>();
	}

	/**
	 * Keeps the caller's list rather than copying it; a null list would fail when getCount reads
	 * its size.
	 */
	public void setItems(List<NewsModel> list) {
		items = list;

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsVideoViewHolder viewHolder = null;
		// Only a new row is inflated and measured; a recycled one reuses the holder stored in its
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.news_video_item_layout, null);
			viewHolder = new NewsVideoViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (NewsVideoViewHolder) convertView.getTag();
		}

		viewHolder.bind(items.get(position));

		return convertView;
	}

	class NewsVideoViewHolder {
		ImageViewCompat photo;
		TextView title;

		public NewsVideoViewHolder(View rootView) {
			photo = (ImageViewCompat) rootView.findViewById(R.id.img_photo);
			title = (TextView) rootView.findViewById(R.id.txt_title);

			// Hidden once per new row, so no row in this adapter ever shows the play icon.
			rootView.findViewById(R.id.icon_video_play).setVisibility(View.GONE);

			// adjust photo size
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photo.getLayoutParams();
			// A 720-pixel-wide display gives width 360 and height 360*9/16 = 202 after integer
			// division.
			int width = SystemUtils.getDisplayWidth(rootView.getContext()) / 2;
			lp.width = width;
			lp.height = width * 9 / 16;
			lp.setMargins(5, 5, 5, 5);

			photo.setLayoutParams(lp);
		}

		public void bind(NewsModel model) {

			String banner = model.photos;

			// photos may hold several comma-separated paths, and only the first is shown. An empty
			// value shows no_image, and the loader drops a load still running for a recycled row.
			if (!TextUtils.isEmpty(banner)) {
				if (banner.contains(",")) {
					// "x.jpg,y.jpg" becomes "x.jpg"; ",y.jpg" becomes an empty string.
					banner = banner.split(",")[0];
				}
			}

			// The repeated check catches an empty first part from the split, which is then passed
			// to the loader unconverted.
			if (!TextUtils.isEmpty(banner)) {
				// load image
				banner = UrlConfig.toAbsoluteImageUrl(banner);
			}
			NewsAppState.getImageLoader().loadImage(banner, photo, R.drawable.no_image);

			title.setText(model.title);
		}
	}
}
