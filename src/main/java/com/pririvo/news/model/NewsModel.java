/*
 * Serializable news item record with platform, source, media and text fields, plus one helper that
 * derives a display source name.
 */
package com.pririvo.news.model;

import android.text.TextUtils;

public class NewsModel extends BaseModel {

    public long id;
    public int platform_type;
    public String platform_name;
    public String url;
    public String source_name;
    public String title;
    public String addtime;
    public int category;
    public int opentype;
    public String videourl;//视频播放url
    public int videotype;//视频播放类型
    public String keywords;
    public String photos;
    public String content;//全文
    public String htmlbody;
    public int views;

    /**
     * Prefers source_name and falls back to platform_name when it is empty, then drops everything
     * up to the first ASCII colon, then up to the first full-width colon; e.g. "From:Daily" gives
     * "Daily". platform_name must be non-null when source_name is empty.
     */
    public String getSource() {
        String source = TextUtils.isEmpty(source_name) ? platform_name : source_name;
        if (source.contains(":")) {
            source = source.substring(source.indexOf(":") + 1) ;
        }
        if(source.contains("：")) {
            source = source.substring(source.indexOf("：") + 1) ;
        }
        return  source;
    }

}
