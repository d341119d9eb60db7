/*
 * Binds a NewsModel to a row with a title, a source line, a view count, a date and three photos.
 * The title is highlighted when keyword is set, and the source falls back to platform_name when
 * source_name is empty. The photos come from the first three entries of the comma-separated photos
 * string.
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

public class NewsFocusItemViewHolder extends BaseRecyclerViewHolder {
    TextView titleView;
    TextView platformView;
    TextView readView;
    TextView dateView;
    ImageViewCompat photo0View;
    ImageViewCompat photo1View;
    ImageViewCompat photo2View;

    /**
     * Views are looked up once per holder. The layout must have these ids, with an ImageViewCompat
     * at each of the three photo ids.
     */
    public NewsFocusItemViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.txt_title);
        platformView = (TextView) itemView.findViewById(R.id.txt_platform);
        readView = (TextView) itemView.findViewById(R.id.txt_read);
        dateView = (TextView) itemView.findViewById(R.id.txt_date);
        photo0View = (ImageViewCompat) itemView.findViewById(R.id.img_photo_0);
        photo1View = (ImageViewCompat) itemView.findViewById(R.id.img_photo_1);
        photo2View = (ImageViewCompat) itemView.findViewById(R.id.img_photo_2);

        LogUtils.i("NewsFocusItemViewHolder", "NewsFocusItemViewHolder...");
    }

    @Override
    public void bind(int position, Object model) {
        // The model must be a NewsModel, or the cast throws.
        NewsModel news = (NewsModel) model;

        if (TextUtils.isEmpty(keyword)) {
            titleView.setText(news.title);
        } else {
            // Only the title view is passed, so content is ignored here.
            highlightKeywords(news.title, news.content, titleView, null);
        }
        platformView.setText(TextUtils.isEmpty(news.source_name) ? news.platform_name : news.source_name);
        readView.setText(String.valueOf(news.views));
        if (!TextUtils.isEmpty(news.addtime)) {
            dateView.setText(DateUtils.timeStamp2Date(news.addtime, "yyyy-MM-dd HH:mm"));
        } else {
            // The date field is set on each bind either way, so a recycled row never keeps an
            // earlier item's date.
            dateView.setText(DateUtils.format("yyyy-MM-dd HH:mm"));
        }
        try {
            // A missing entry (null photos, or fewer than three comma-separated entries) is
            // loaded as an empty uri, which shows no_image in place of the recycled view's image.
            String[] photos = news.photos == null ? new String[0] : news.photos.split(",");
            // With photos "a.jpg,b.jpg", the first two views get those entries and the third gets
            // the empty load. An exception from any load is caught below, and the views after it
            // are left unloaded.
            getImageLoader().loadImage(UrlConfig.toAbsoluteImageUrl(photos.length > 0 ? photos[0] : null), photo0View, R.drawable.no_image);
            getImageLoader().loadImage(UrlConfig.toAbsoluteImageUrl(photos.length > 1 ? photos[1] : null), photo1View, R.drawable.no_image);
            getImageLoader().loadImage(UrlConfig.toAbsoluteImageUrl(photos.length > 2 ? photos[2] : null), photo2View, R.drawable.no_image);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
