/*
 * Process-wide static state: a context stored once by init, a lazily built background Handler
 * thread, a lazily built image loader, and weak references to activities whose count is pushed to
 * registered listeners. Activities call registerActivity and unregisterActivity. Every read of the
 * list first prunes collected or finishing entries, so counts and the top activity reflect only
 * live screens. releaseResources tears down the loader queue and the background thread, and
 * getBackgroundHandler rebuilds the thread on next use. loadHotWords fetches keywords through
 * NewsProtocol into the public hotWords field.
 */
package com.pririvo.news;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.bin.common.imageloader.IImageLoader;
import com.bin.common.imageloader.uil.UILImageLoaderImpl;
import com.bin.common.okhttp.ProtocolResponse;
import com.bin.common.utils.LogUtils;
import com.pririvo.news.image.NewsProtocol;
import com.pririvo.news.model.ConfigModel;
import com.pririvo.news.model.HotWordModel;
import com.tencent.android.tpush.XGPushClickedResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class NewsAppState {

    private static Context appContext;
    private static boolean initialized = false;
    private static HandlerThread backgroundThread = null;
    private static Handler backgroundHandler = null;


    private static IImageLoader imageLoader;
    private static HashSet<ActivityCountListener> activityListeners;

    public static List<HotWordModel> hotWords;
    public static XGPushClickedResult pushClickResult;
    public static String channel = "default";
    public static boolean isStartNotify = false;
    public static boolean isKeepMain = false;
    public static ConfigModel config = null;
    /**
     * Kept in registration order, so the last entry is the most recently registered live activity;
     * weak references keep a destroyed activity from being held here.
     */
    private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static boolean pendingRequest = false;

    private NewsAppState(){

    }

    /**
     * Only the first call takes effect; later calls, even with another context, are ignored, and
     * the flag is never reset, not even by releaseResources.
     */
    public static void init(Context mContext) {
        if (!initialized) {
            initialized = true;
            appContext = mContext;
            backgroundThread = new HandlerThread("yulehao-backthread");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
            LogUtils.i("BtcNewsApplication", "context=" + appContext);
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Recreates the thread after releaseResources has cleared it, so callers after a release get a
     * fresh handler instead of null.
     */
    public static Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            backgroundThread = new HandlerThread("yulehao-backthread");
            backgroundThread.start();
            backgroundHandler = new Handler(backgroundThread.getLooper());
        }
        return backgroundHandler;
    }

    public static void registerActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity item = ref == null ? null : ref.get();
            // Stale entries are dropped before adding, so the list does not grow with dead
            // references.
            if (item == null || item.isFinishing()) {
                it.remove();
            }
        }

        activities.add(new WeakReference<Activity>(activity));
        notifyActivityCount(true);
    }

    public static void unregisterActivity(Activity activity) {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity item = ref == null ? null : ref.get();
            // Removes the given activity by identity along with any dead or finishing entries; if
            // it was never registered only the pruning happens, yet listeners are still notified
            // with activityCreated false.
            if (item == null || item.isFinishing() || item == activity) {
                it.remove();
            }
        }

        notifyActivityCount(false);
    }

    public static Activity getTopActivity() {
        Activity ret = null;
        if (!activities.isEmpty()) {
            for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
                WeakReference<Activity> ref = it.next();
                Activity item = ref == null ? null : ref.get();
                if (item == null || item.isFinishing()) {
                    it.remove();
                }
            }

            // all entries may have been removed by the cleanup above
            if (!activities.isEmpty()) {
                // Index size - 1 is the newest registration: with A then B registered and B
                // finishing, B is pruned and A is returned.
                WeakReference<Activity> ref = activities.get(activities.size() - 1);
                ret = ref.get();
            }
        }
        return ret;
    }

    public static int getActivityCount() {
        for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
            WeakReference<Activity> ref = it.next();
            Activity item = ref == null ? null : ref.get();
            if (item == null || item.isFinishing()) {
                it.remove();
            }
        }
        return activities.size();
    }

    private static void notifyActivityCount(boolean activityCreated) {
        if (activityListeners != null) {
            // getActivityCount prunes again, so listeners get the live count after the change;
            // registering a third activity while one of two earlier ones is finishing reports 2.
            int activityCount = getActivityCount();
            // HashSet gives no fixed call order, and a listener added twice is notified only once.
            for (ActivityCountListener listener : activityListeners) {
                if (listener != null) {
                    listener.onActivityCountChanged(activityCreated, activityCount);
                }
            }
        }
    }

    public static void addActivityListener(ActivityCountListener listener) {
        if (activityListeners == null) {
            activityListeners = new HashSet<>();
        }
        activityListeners.add(listener);
    }

    public static void removeActivityListener(ActivityCountListener listener) {
        if (activityListeners != null) {
            activityListeners.remove(listener);
        }
    }

    public interface ActivityCountListener {
        void onActivityCountChanged(boolean activityCreated, int count);
    }

    /**
     * Built on first use with appContext, so init must have run for the loader to receive a
     * context.
     */
    public static IImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new UILImageLoaderImpl();
            imageLoader.init(appContext);
        }

        return imageLoader;
    }

    public static int getPlaceholderCount() {
        return 0;
    }

    public static void releaseResources() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
            imageLoader.stopProcessingQueue();
        }

        // Passing null removes every pending task before the thread quits, so queued work is
        // discarded rather than run.
        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
        if (backgroundThread != null) {
            backgroundThread.quit();
            backgroundThread = null;
        }
    }

    public static void clearImageCache() {
        if (imageLoader != null) {
            imageLoader.clearMemoryCache();
        }
    }

    public static void loadHotWords() {
        NewsProtocol protocol = new NewsProtocol(NewsAppState.getAppContext());
        // On success hotWords is replaced by the parsed list and cacheTime is ignored; a failure
        // leaves the previous list in place.
        protocol.getHotWords(new ProtocolResponse<List<HotWordModel>>() {
            @Override
            public void success(List<HotWordModel> data, long cacheTime) {
                setHotWords(data, cacheTime);
            }

            @Override
            public void fail(int code, String errorMessage) {

            }

            public void setHotWords(List<HotWordModel> data, long cacheTime) {
                NewsAppState.hotWords = data;
            }
        });
    }

}
