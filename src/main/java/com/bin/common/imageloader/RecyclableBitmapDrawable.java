/*
 * Draws its bitmap only while the bitmap exists and is not recycled. Any exception thrown while
 * drawing is printed rather than rethrown, so a bitmap freed elsewhere leaves a blank area instead
 * of a crash.
 */
package com.bin.common.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

/**
 * 可回收的BitmapDrawable
 */
public class RecyclableBitmapDrawable extends BitmapDrawable {
	
	public RecyclableBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	@Override
	public void draw(Canvas canvas) {
		if (hasValidBitmap()) {
			try{
				super.draw(canvas);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean hasValidBitmap() {
		Bitmap bitmap = getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}
}
