package com.pririvo.news.base;

public interface RefreshCallback {
    /**
     * focused says whether the receiver's page is the one now selected in its pager.
     */
    void onRefresh(boolean focused);
}
