/*
 * Opens a share panel offering four SHARE_MEDIA targets for a web link, built either from a
 * caller-given title, description and image or from a NewsModel. shareNews derives the link from
 * newsUrl and the item id, shortens the description and makes the first photo path absolute
 * through UrlConfig, then builds the same UMWeb card as shareWebPage; the listener receives the
 * share library's callbacks.
 */
package com.pririvo.news;

import android.app.Activity;
import android.text.TextUtils;

import com.pririvo.news.image.UrlConfig;
import com.pririvo.news.model.NewsModel;
import com.google.inject.Singleton;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * The Guice annotation makes an injector hand out one shared instance; constructing with new still
 * creates separate ones.
 */
@Singleton
public class ShareHelper {
    public String shareUrl = "http://203.0.113.10:9000/yulehao/webpage/mobile/appshared.jsp";
    public String newsUrl = "http://203.0.113.10:9000/yulehao/webpage/mobile/news.jsp";
    public String videoUrl = "http://203.0.113.10:9000/yulehao/webpage/mobile/video.jsp";
    public String localNewsUrl = "http://192.168.8.128:8080/yulehao/webpage/mobile/news.html?id=8151530830302392";

    public ShareHelper() {

    }

    public void shareWebPage(Activity act, String title, String description, String imageUrl, String targetUrl, final UMShareListener listener) {
        UMWeb web = new UMWeb(targetUrl);
        web.setTitle(title);//标题

        // With an empty image URL the card is sent without a thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            UMImage thumb = new UMImage(act, imageUrl);
            web.setThumb(thumb);
        }
        web.setDescription(description);//描述
        ShareAction shareAction = new ShareAction(act).setDisplayList(
                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
        ).setCallback(listener);

        shareAction.withMedia(web);
        shareAction.open();
    }

    public void shareNews(Activity act, NewsModel data, final UMShareListener listener) {
        // A null item shares nothing, and the listener is never called.
        if (data != null) {
            String targetUrl = newsUrl + "?id=" + data.id;
            String imageUrl = data.photos;
            String description = data.content;
            try {
                // photos holds comma-separated paths and only the first is used, e.g.
                // "a.jpg,b.jpg" becomes "a.jpg".
                if (!TextUtils.isEmpty(imageUrl) && imageUrl.contains(",")) {
                    String[] arrays = imageUrl.split(",");
                    imageUrl = arrays[0];
                }
                if (TextUtils.isEmpty(description)) {
                    description = data.title;
                } else if (description.length() > 50) {//规定为50个字
                    description = description.substring(0, 45);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Relative paths get a host prefix; an empty path becomes "" and the card then has no
            // thumbnail.
            imageUrl = UrlConfig.toAbsoluteImageUrl(imageUrl);
            UMWeb web = new UMWeb(targetUrl);
            web.setTitle(data.title);//标题

            if (!TextUtils.isEmpty(imageUrl)) {
                UMImage thumb = new UMImage(act, imageUrl);
                web.setThumb(thumb);
            }
            web.setDescription(description);//描述
            ShareAction shareAction = new ShareAction(act).setDisplayList(
                    SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
            ).setCallback(listener);

            shareAction.withMedia(web);
            shareAction.open();
        }
    }
}
