/*
 * Binds a NewsModel to a video row with one thumbnail and a plain title. Keyword highlighting is
 * not applied here.
 */
package com.pririvo.news.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bin.common.utils.LogUtils;
import com.bin.common.utils.SystemUtils;
import com.bin.common.widget.imageview.ImageViewCompat;
import com.pririvo.news.R;
import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.NewsModel;

public class NewsVideoItemViewHolder extends BaseRecyclerViewHolder {
    ImageViewCompat photoView;
    TextView titleView;

    public NewsVideoItemViewHolder(View itemView) {
        super(itemView);

        LogUtils.i("NewsVideoItemViewHolder", "NewsVideoItemViewHolder...");

        photoView = (ImageViewCompat) itemView.findViewById(R.id.img_photo);
        titleView = (TextView) itemView.findViewById(R.id.txt_title);

        // The photo's parent must be a RelativeLayout. Width is half the display and height is
        // 9/16 of that, rounded down, so a 1080 display gives 540 by 303. The margins are raw
        // pixels.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) photoView.getLayoutParams();
        int width = SystemUtils.getDisplayWidth(itemView.getContext()) / 2;
        lp.width = width;
        lp.height = width * 9 / 16;
        lp.setMargins(5, 5, 5, 5);
        photoView.setLayoutParams(lp);
    }

    @Override
    public void bind(int position, Object model) {
        // The model must be a NewsModel, or the cast throws.
        NewsModel news = (NewsModel) model;
        // Only the first comma-separated photo is used. With none, the empty load shows no_image
        // and drops a load still running for the recycled view.
        String banner = news.photos;
        // "a.jpg,b.jpg" gives "a.jpg". ",b.jpg" gives an empty entry, which takes the no_image
        // path.
        if (!TextUtils.isEmpty(banner) && banner.contains(",")) {
            banner = banner.split(",")[0];
        }
        if (!TextUtils.isEmpty(banner)) {
            banner = UrlConfig.toAbsoluteImageUrl(banner);
        }
        getImageLoader().loadImage(banner, photoView, R.drawable.no_image);
        titleView.setText(news.title);
    }

}
