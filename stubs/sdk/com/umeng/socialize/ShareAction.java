// Stand-in for the Umeng share SDK's ShareAction: open() stands in for the share board. It keeps the
// action as the last one opened (getLastOpened) and logs it; no platform is reached, so the
// listener hears nothing.
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareAction {
    private static volatile ShareAction lastOpened;
    private List<SHARE_MEDIA> platforms = Collections.emptyList();
    private UMWeb media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = Collections.unmodifiableList(Arrays.asList(platforms.clone()));
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public void open() {
        lastOpened = this;
        Log.i("ShareAction", "share " + platforms + (media == null ? "" : " url=" + media.getUrl()
                + " title=" + media.getTitle() + " description=" + media.getDescription()
                + " thumb=" + (media.getThumb() == null ? null : media.getThumb().getUrl())));
    }

    public List<SHARE_MEDIA> getPlatforms() {
        return platforms;
    }

    public UMWeb getMedia() {
        return media;
    }

    /** The action last opened, or null when none was opened since the start or clearLastOpened. */
    public static ShareAction getLastOpened() {
        return lastOpened;
    }

    public static void clearLastOpened() {
        lastOpened = null;
    }
}
