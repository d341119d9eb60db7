/*
 * Blurs a bitmap cheaply by drawing it at a quarter of its width and height with bitmap filtering,
 * then running FastBlur with radius 25 on that small copy. makeBlur reports the outcome to the
 * optional listener before it returns, and on any failure it returns the input bitmap unchanged.
 */
package com.bin.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 图片模糊工具类
 */
public class BlurImageHelper {

	//模糊半径
	private static int MAX_RADIUS = 25;
	//缩放大小
	private static int DEFAULT_DOWN_SAMPLING = 4;
	/**
	 * 模糊回调
	 */
	public interface BlurImageListener{
		/**
		 * 模糊结果
		 * 
		 * @param resultOk
		 */
		void onBlurImage(boolean resultOk);
	}
	
	private static int g_blur_count = 0;
	/**
	 * 生成模糊图片（注：这里设置的模糊半径和缩放大小是固定的）
	 * 
	 * @param bm 原图
	 */
	public static Bitmap makeBlur(Bitmap bm,BlurImageListener blurImageListener){
		int originalWidth = bm.getWidth();  
		int originalHeight = bm.getHeight();
		Bitmap bitBlur;
		// Integer division: a 1000x600 source becomes 250x150, while a side under 4 pixels becomes
		// 0, so createBitmap throws and the catch returns the original.
		int width = originalWidth/DEFAULT_DOWN_SAMPLING;
		int height = originalHeight/DEFAULT_DOWN_SAMPLING;
		try {
			bitBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvasBlur = new Canvas(bitBlur);
			canvasBlur.scale(1/(float)DEFAULT_DOWN_SAMPLING, 1/(float)DEFAULT_DOWN_SAMPLING);
			//set paint  
			Paint paintBlur = new Paint();  
			paintBlur.setFlags(Paint.FILTER_BITMAP_FLAG);  
			// draw view to bitmap for blur  
			canvasBlur.drawBitmap(bm, 0, 0, paintBlur);
			//process blur
			bitBlur = FastBlur.blur(bitBlur, MAX_RADIUS, true);
			if(bitBlur != null){
				bm = bitBlur;
				if(blurImageListener != null){
					blurImageListener.onBlurImage(true);
				}
			}else{
				if(blurImageListener != null){
					blurImageListener.onBlurImage(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(blurImageListener != null){
				blurImageListener.onBlurImage(false);
			}
		} catch (OutOfMemoryError e) {
			System.gc();
			if(blurImageListener != null){
				blurImageListener.onBlurImage(false);
			}
		}
		return bm;
	}
	
}
