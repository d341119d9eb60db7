/*
 * Reports the stages of loading one image URI into a view: the start, a failure with its message,
 * or completion with the decoded bitmap.
 */
package com.bin.common.imageloader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 图片加载监听, handed to {@link IImageLoader}. Failure reports a readable message, or null when
 * the cause is not known.
 */
public interface ImageLoadListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, String message);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
