/*
 * Adapts the IImageLoader operations to the process-wide Universal Image Loader singleton. init
 * only stores the context; every load method first calls checkAndSetupConfiguration, which
 * installs the global configuration on the first load. So init must run before any load. Each load
 * builds its own DisplayImageOptions and, when given a listener, wraps it in
 * UIImageLoadingListener, which turns library failure types into text. Cache-only loads tag their
 * options with CACHE_ONLY, which CacheOnlyAwareDownloader checks before touching the network.
 */
package com.bin.common.imageloader.uil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.bin.common.imageloader.IImageLoader;
import com.bin.common.imageloader.ImageLoadListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.IOException;
import java.io.InputStream;

public class UILImageLoaderImpl implements IImageLoader {

    /**
     * Null until init. checkAndSetupConfiguration dereferences it, so a load made before init
     * fails with a NullPointerException.
     */
    private Context mContext;

    @Override
    public void init(Context context) {
        // Fails at once, because the context is only used later, on the first load, where a null
        // would fail far from this call.
        if (context == null) {
            throw new RuntimeException("can't init imageLoader with context is Null");
        }

        this.mContext = context;
    }

    private void checkAndSetupConfiguration() {
        // The singleton is shared by the whole process, so only the first load anywhere installs a
        // configuration. Later calls from this or any other instance leave it unchanged, and
        // editing the values below affects nothing once it is inited.
        if (!ImageLoader.getInstance().isInited()) {
            // Sets three loader threads at priority 3 (NORM_PRIORITY 5 minus 2), with the newest
            // request served first. The memory cache is capped at 15% of available app memory, and
            // the disk cache at 50 * 1024 * 1024 = 52,428,800 bytes with MD5-named files.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
                    .threadPoolSize(3)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .memoryCacheSizePercentage(15)
                    .diskCacheSize(50 * 1024 * 1024)
                    .imageDownloader(new CacheOnlyAwareDownloader(mContext.getApplicationContext()))
                    .build();

            ImageLoader.getInstance().init(config);
        }
    }

    /**
     * 加载圆形图片，边框无颜色
     */
    @Override
    public void loadCircleImageNoBorder(String uri, ImageView toView, int loadingResId) {
        // Passes a null listener, so the full overload wraps nothing and displayImage gets no
        // callback.
        loadCircleImageNoBorder(uri, toView, loadingResId, null);
    }

    @Override
    public void loadCircleImageNoBorder(String uri, ImageView toView, int loadingResId, ImageLoadListener loadListener) {
        checkAndSetupConfiguration();
        // One placeholder resource serves for loading, failure and an empty URI. No scale type is
        // set, so the library default applies, and the displayer draws the bitmap as an unbordered
        // circle.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(loadingResId)
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(loadingResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer())
                .build();

        // Wrapped only when a listener is given; otherwise displayImage receives null.
        ImageLoadingListener imageLoadingListener = null;
        if (loadListener != null) {
            imageLoadingListener = new UIImageLoadingListener(loadListener);
        }

        ImageLoader.getInstance().displayImage(uri, toView, options, imageLoadingListener);
    }

    /**
     * 加载圆形图片，带边框
     *
     * @param borderColor 边框的颜色
     * @param borderWidth 边框的宽度
     */
    @Override
    public void loadCircleImageWithBorder(String uri, ImageView toView, int loadingResId, int borderColor, int borderWidth) {
        loadCircleImageWithBorder(uri, toView, loadingResId, borderColor, borderWidth, null);
    }


    @Override
    public void loadCircleImageWithBorder(String uri, ImageView toView, int loadingResId, int borderColor, int borderWidth, ImageLoadListener loadListener) {
        checkAndSetupConfiguration();
        // Same options as the borderless overload except the displayer, which adds a ring of
        // borderColor, borderWidth wide, around the circle.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(loadingResId)
                .showImageOnLoading(loadingResId)
                .showImageForEmptyUri(loadingResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new CircleBitmapDisplayer(borderColor, borderWidth))
                .build();

        ImageLoadingListener imageLoadingListener = null;
        if (loadListener != null) {
            imageLoadingListener = new UIImageLoadingListener(loadListener);
        }

        ImageLoader.getInstance().displayImage(uri, toView, options, imageLoadingListener);
    }

    @Override
    public void loadImage(String uri, ImageLoadListener l) {
        checkAndSetupConfiguration();
        ImageLoadingListener imageLoadingListener = null;
        if (l != null) {
            imageLoadingListener = new UIImageLoadingListener(l);
        }

        // With no view, nothing is displayed and the bitmap reaches only the listener. It is
        // cached on disk but not in memory. RGB_565 takes 2 bytes per pixel, so a 1000x1000 image
        // needs 2,000,000 bytes instead of 4,000,000 in ARGB_8888.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions options = builder.build();

        ImageLoader.getInstance().loadImage(uri, options, imageLoadingListener);
    }

    @Override
    public Bitmap loadImageSync(String uri) {
        checkAndSetupConfiguration();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);

        DisplayImageOptions options = builder.build();

        // Uses the same options as the listener-only loadImage, but blocks the calling thread
        // until the library finishes.
        return ImageLoader.getInstance().loadImageSync(uri, options);
    }

    @Override
    public void loadImage(String uri, ImageView toView, int loadingResId) {
        loadImage(uri, toView, loadingResId, null);
    }

    @Override
    public void loadImage(String uri, ImageView toView, int loadingResId, ImageLoadListener loadListener) {
        checkAndSetupConfiguration();
        // Only this load honours EXIF orientation, so rotated camera photos show upright. The
        // result is kept in both memory and disk caches.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(loadingResId)
                .showImageOnLoading(loadingResId)
                .showImageOnFail(loadingResId)
                .cacheInMemory(true)
                .cacheOnDisk(true) //设置远程图的时候开启磁盘缓存
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true);

        DisplayImageOptions options = builder.build();

        ImageLoadingListener imageLoadingListener = null;
        if (loadListener != null) {
            imageLoadingListener = new UIImageLoadingListener(loadListener);
        }

        ImageLoader.getInstance().displayImage(uri, toView, options, imageLoadingListener);
    }

    @Override
    public Bitmap loadImageOnlyFromCache(String uri) {
        checkAndSetupConfiguration();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The options of loadImageSync, marked so that this load alone is denied the network;
        // loads on other threads keep it.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .extraForDownloader(CACHE_ONLY)
                .build();
        // A cache miss reaches CacheOnlyAwareDownloader, whose exception makes the library fail
        // the load, so this returns null rather than downloading.
        return imageLoader.loadImageSync(uri, options);
    }

    @Override
    public void pauseProcessingQueue() {
        // Like the other queue and cache controls, this is a no-op until some load has inited the
        // library.
        if (isInited()) {
            ImageLoader.getInstance().pause();
        }
    }

    @Override
    public void resumeProcessingQueue() {
        if (isInited()) {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void stopProcessingQueue() {
        if (isInited()) {
            ImageLoader.getInstance().stop();
        }
    }

    @Override
    public void destroy() {
        // Clears memory first, while the library is still configured. After the library's destroy,
        // isInited is false, so the next load reconfigures it from mContext.
        clearMemoryCache();
        if (isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /**
     * Reports the state of the shared library singleton, not of this object: calling init here
     * does not make it true, only the first load does.
     */
    public boolean isInited() {
        return ImageLoader.getInstance().isInited();
    }


    @Override
    public void clearDiskCache() {
        if (isInited()) {
            ImageLoader.getInstance().clearDiskCache();
        }
    }

    @Override
    public void clearMemoryCache() {
        if (isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    /** Marks a load that may not use the network. */
    private static final Object CACHE_ONLY = new Object();

    /**
     * Denies the network to a load marked CACHE_ONLY, as denyNetworkDownloads does for every
     * load: UIL then reports it failed as NETWORK_DENIED.
     */
    private static class CacheOnlyAwareDownloader extends BaseImageDownloader {
        CacheOnlyAwareDownloader(Context context) {
            super(context);
        }

        @Override
        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
            // Compared by identity, so only options built with this exact marker are denied. Any
            // other extra, including null, goes on to the normal download.
            if (extra == CACHE_ONLY) {
                throw new IllegalStateException();
            }
            return super.getStreamFromNetwork(imageUri, extra);
        }
    }

    /**
     * Only start, failure and completion reach the wrapped listener; other callbacks keep
     * SimpleImageLoadingListener's empty defaults.
     */
    private static class UIImageLoadingListener extends SimpleImageLoadingListener {
        private ImageLoadListener loadListener;

        public UIImageLoadingListener(ImageLoadListener l) {
            loadListener = l;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            if (loadListener != null) {
                loadListener.onLoadingStarted(imageUri, view);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            // Each failure type maps to a fixed English message, and a type with no case leaves it
            // null. For example, a cache-only miss arrives as NETWORK_DENIED and is reported as
            // "Downloads are denied".
            String message = null;
            switch (failReason.getType()) {
                case IO_ERROR:
                    message = "Input/Output error";
                    break;
                case DECODING_ERROR:
                    message = "Image can't be decoded";
                    break;
                case NETWORK_DENIED:
                    message = "Downloads are denied";
                    break;
                case OUT_OF_MEMORY:
                    message = "Out Of Memory error";
                    break;
                case UNKNOWN:
                    message = "Unknown error";
                    break;
            }
            if (loadListener != null) {
                loadListener.onLoadingFailed(imageUri, view, message);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadListener != null) {
                loadListener.onLoadingComplete(imageUri, view, loadedImage);
            }

        }
    }
}
