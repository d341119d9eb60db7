package com.bin.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载器的接口
 */
public interface IImageLoader {

    /**
     * 图片加载器初始化
     */
    void init(Context context);

    /**
     * 加载图片
     */
    void loadImage(String uri, ImageView toView, int loadingResId);

    /**
     * 加载图片
     */
    void loadImage(String uri, ImageView toView, int loadingResId, ImageLoadListener loadListener);

    /**
     * 加载图片
     */
    void loadImage(String uri, ImageLoadListener loadListener);

    /**
     * 同步加载图不要在UI线程使用此方法,需要异步线程加载
     *
     * @return null表示失败,或者加载成功的bitmap
     */
    Bitmap loadImageSync(String uri);

    /**
     * 加载圆形图片，边框无颜色
     */
    void loadCircleImageNoBorder(String uri, ImageView toView, int loadingResId);

    /**
     * 加载圆形图片，边框无颜色,带加载监听接口
     */
    void loadCircleImageNoBorder(String uri, ImageView toView, int loadingResId, ImageLoadListener loadListener);

    /**
     * 加载圆形图片，带边框
     *
     * @param borderColor 边框的颜色
     * @param borderWidth 边框的宽度
     */
    void loadCircleImageWithBorder(String uri, ImageView toView, int loadingResId, int borderColor, int borderWidth);

    /**
     * 加载圆形图片，带边框，带加载监听接口
     *
     * @param borderColor 边框的颜色
     * @param borderWidth 边框的宽度
     */
    void loadCircleImageWithBorder(String uri, ImageView toView, int loadingResId, int borderColor, int borderWidth,
                                   ImageLoadListener loadListener);

    /**
     * 仅从缓存同步加载图片，不进行网络下载
     */
    Bitmap loadImageOnlyFromCache(String uri);

    /**
     * 暂停所有图片的加载
     */
    void pauseProcessingQueue();

    /**
     * 恢复所有图片的加载
     */
    void resumeProcessingQueue();

    /**
     * 停止加载任务队列
     */
    void stopProcessingQueue();

    /**
     * 该图片加载器的销毁操作，会清除内存缓存
     */
    void destroy();

    /**
     * 清除内存缓存
     */
    void clearMemoryCache();

    /**
     * 清除磁盘缓存
     */
    void clearDiskCache();
}
