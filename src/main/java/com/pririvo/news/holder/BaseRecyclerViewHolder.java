/*
 * Base for list item holders that bind a model through bind and can highlight a search keyword.
 * Callers set keyword and highlightColor on the holder. When keyword is non-empty,
 * highlightKeywords wraps each match in a font tag and renders the text with Html.fromHtml.
 */
package com.pririvo.news.holder;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bin.common.imageloader.IImageLoader;
import com.pririvo.news.NewsAppState;

public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
    /**
     * Empty means no highlighting. highlightKeywords trims this field in place, so the trimmed
     * value persists.
     */
    public String keyword = "";
    public String highlightColor = "#FF6633";

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public IImageLoader getImageLoader() {
        return NewsAppState.getImageLoader();
    }

    public void highlightKeywords(String title, String content, TextView titleTextView, TextView contentTextView) {
        if (!TextUtils.isEmpty(keyword) && (titleTextView != null || contentTextView != null)) {
            if (titleTextView != null) titleTextView.setText(title);
            if (contentTextView != null) contentTextView.setText(content);

            keyword = keyword.trim();
            String[] keywords = null;
            //分割关键字，获取多个关键字：
            //判断如果有空格就用空格分割
            //如果有中英文逗号就用逗号分割
            if (keyword.contains(" ")) {
                // Splitting on spaces wins over commas, so "a,b c" gives "a,b" and "c". With no
                // separator, the else branch uses the whole keyword.
                keywords = keyword.split(" ");
            } else if (keyword.contains(",")) {
                keywords = keyword.split(",");
            } else if (keyword.contains("，")) {
                keywords = keyword.split("，");
            }
            //如果有多个关键字，遍历并替换
            if (keywords != null && keywords.length > 0) {
                for (int i = 0; i < keywords.length; i++) {
                    // Two separators in a row, or one at the start, leave an empty piece, which
                    // would match between every character.
                    if (keywords[i].isEmpty()) continue;
                    // Literal, case-sensitive replace of every occurrence. For keywords "apple
                    // pie" and title "apple pie tart", the title becomes two font-wrapped words
                    // followed by " tart". A non-null view needs non-null text, because replace
                    // runs on it.
                    if (titleTextView != null)
                        title = title.replace(keywords[i], "<font color ='" + highlightColor + "'>" + keywords[i] + "</font>");
                    if (contentTextView != null)
                        content = content.replace(keywords[i], "<font color ='" + highlightColor + "'>" + keywords[i] + "</font>");
                }
                if (titleTextView != null) titleTextView.setText(Html.fromHtml(title));
                if (contentTextView != null) contentTextView.setText(Html.fromHtml(content));
            } else {//或者按一个关键字处理
                if (titleTextView != null)
                    titleTextView.setText(Html.fromHtml(title.replace(keyword, "<font color ='" + highlightColor + "'>" + keyword + "</font>")));
                if (contentTextView != null)
                    contentTextView.setText(Html.fromHtml(content.replace(keyword, "<font color ='" + highlightColor + "'>" + keyword + "</font>")));
            }
        }
    }

    public abstract void bind(int position, Object model);
}
