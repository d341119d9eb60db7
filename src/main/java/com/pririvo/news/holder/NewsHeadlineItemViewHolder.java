/*
 * Binds a NewsModel to a row with a full-width banner, a title, a source, a view count and a date.
 * The banner is sized once per holder and shows the first comma-separated photo. The title is
 * highlighted when keyword is set.
 */
package com.pririvo.news.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.utils.DateUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.utils.SystemUtils;
import com.bin.common.widget.imageview.ImageViewCompat;
import com.pririvo.news.R;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.NewsModel;

public class NewsHeadlineItemViewHolder extends BaseRecyclerViewHolder {

    TextView titleView;
    TextView platformView;
    TextView readView;
    TextView dateView;
    ImageViewCompat bannerView;
    ImageView playImageView;

    public NewsHeadlineItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.txt_title);
        platformView = (TextView) itemView.findViewById(R.id.txt_platform);
        readView = (TextView) itemView.findViewById(R.id.txt_read);
        dateView = (TextView) itemView.findViewById(R.id.txt_date);
        bannerView = (ImageViewCompat) itemView.findViewById(R.id.img_banner);
        playImageView = (ImageView) itemView.findViewById(R.id.play_image);
        // The banner's parent must be a RelativeLayout. Width is the display width and height is
        // half of it, so 1080 gives 1080 by 540.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        lp.height = SystemUtils.getDisplayWidth(itemView.getContext()) / 2;
        lp.width = SystemUtils.getDisplayWidth(itemView.getContext());
        bannerView.setLayoutParams(lp);

        LogUtils.i("NewsHeadlineItemViewHolder", "NewsHeadlineItemViewHolder...");
    }

    @Override
    public void bind(int position, Object model) {
        NewsModel news = (NewsModel) model;

        if (TextUtils.isEmpty(keyword)) {
            titleView.setText(news.title);
        } else {
            // Only the title is highlighted; content is passed but its view is null.
            highlightKeywords(news.title, news.content, titleView, null);
        }
        // Hidden on every bind, and nothing in this holder shows it.
        playImageView.setVisibility(View.GONE);
        platformView.setText(TextUtils.isEmpty(news.source_name) ? news.platform_name : news.source_name);
        readView.setText(String.valueOf(news.views));
        if (!TextUtils.isEmpty(news.addtime)) {
            dateView.setText(DateUtils.timeStamp2Date(news.addtime, "yyyy-MM-dd HH:mm"));
        } else {
            dateView.setText(DateUtils.format("yyyy-MM-dd HH:mm"));
        }
        String banner = news.photos;
        // "a.jpg,b.jpg" gives "a.jpg", while a leading comma, as in ",b.jpg", gives an empty first
        // entry.
        if (!TextUtils.isEmpty(banner) && banner.contains(",")) {
            banner = banner.split(",")[0];
        }
        // Unlike the normal and video holders, this conversion runs even when banner is null or
        // empty.
        banner = UrlConfig.toAbsoluteImageUrl(banner);
        getImageLoader().loadImage(banner, bannerView, R.drawable.no_image);

        // Logs the final URL on every bind.
        LogUtils.i("NewsHeadlineItemViewHolder", "updateFromModel...title="+news.title + ";banner="+banner);
    }
}
