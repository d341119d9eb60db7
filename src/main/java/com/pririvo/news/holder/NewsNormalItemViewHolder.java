/*
 * Binds a NewsModel to a text row with a thumbnail. It shows the title and content, both
 * highlighted together when keyword is set, the model's getSource text, a view count, a date and
 * the first comma-separated photo.
 */
package com.pririvo.news.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bin.common.utils.DateUtils;
import com.bin.common.utils.LogUtils;
import com.bin.common.widget.imageview.ImageViewCompat;
import com.pririvo.news.R;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.NewsModel;

public class NewsNormalItemViewHolder extends BaseRecyclerViewHolder {
    TextView titleView;
    TextView contentView;
    TextView platformView;
    TextView readView;
    TextView dateView;
    ImageViewCompat bannerView;

    /**
     * Views are looked up once per holder. The layout must have these ids and an ImageViewCompat
     * at img_banner.
     */
    public NewsNormalItemViewHolder(View itemView) {
        super(itemView);
        LogUtils.i("NewsNormalItemViewHolder", "NewsNormalItemViewHolder...");
        titleView = (TextView) itemView.findViewById(R.id.txt_title);
        contentView = (TextView) itemView.findViewById(R.id.txt_content);
        platformView = (TextView) itemView.findViewById(R.id.txt_platform);
        readView = (TextView) itemView.findViewById(R.id.txt_read);
        dateView = (TextView) itemView.findViewById(R.id.txt_date);
        bannerView = (ImageViewCompat) itemView.findViewById(R.id.img_banner);
    }

    @Override
    public void bind(int position, Object model) {
        NewsModel news = (NewsModel) model;

        if (TextUtils.isEmpty(keyword)) {
            titleView.setText(news.title);
            contentView.setText(news.content);
        } else {
            // Both views are passed, so the keyword is marked in the title and in the content.
            highlightKeywords(news.title, news.content, titleView, contentView);
        }
        platformView.setText(news.getSource());
        readView.setText(String.valueOf(news.views));
        if(!TextUtils.isEmpty(news.addtime)) {
            dateView.setText(DateUtils.timeStamp2Date(news.addtime, "yyyy-MM-dd HH:mm"));
        }else{
            // Either branch writes the date, so a recycled row never shows the previous item's
            // date.
            dateView.setText(DateUtils.format("yyyy-MM-dd HH:mm"));
        }

        String banner = news.photos;
        if (!TextUtils.isEmpty(banner) && banner.contains(",")) {
            // "a.jpg,b.jpg" gives "a.jpg", and a single photo with no comma is used whole.
            banner = banner.split(",")[0];
        }
        // With no photo, the empty load shows no_image and drops a load still running for a
        // recycled bannerView.
        if (!TextUtils.isEmpty(banner)) {
            banner = UrlConfig.toAbsoluteImageUrl(banner);
        }
        getImageLoader().loadImage(banner, bannerView, R.drawable.no_image);

        // Logs the value passed to the loader on every bind.
        LogUtils.i("NewsNormalItemViewHolder", "updateFromModel...title="+news.title + ";banner="+banner);
    }

}
