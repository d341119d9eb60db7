package com.pririvo.news.base;

public interface RefreshCallback {
    /**
     * clearItems says whether the receiver should drop existing items before loading.
     */
    void onRefresh(boolean clearItems);
}
