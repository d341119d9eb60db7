/*
 * Blurs with two separable passes. Rows are averaged from pixels into temp, then columns from temp
 * back into pixels. A single average routine serves both passes by swapping the length, line count
 * and strides.
 */
package com.bin.common.utils;

import android.graphics.Bitmap;

/**
 * 图片模糊：对像素先横向、再纵向做一遍盒式平均（窗口 2*radius+1，边缘处窗口截短）
 */
public class FastBlur {

	/**
	 * @param sentBitmap 原图
	 * @param radius 模糊半径，小于 1 时返回 null
	 * @param canReuseInBitmap true 时直接写入原图（原图须可修改），否则写入一份拷贝
	 */
	public static Bitmap blur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
		if (sentBitmap == null || radius < 1)
			return null;
		// Writes into the original only when the caller allows it and the bitmap is mutable.
		// Otherwise it works on a mutable ARGB_8888 copy.
		Bitmap bitmap = canReuseInBitmap && sentBitmap.isMutable() ? sentBitmap
				: sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
		if (bitmap == null)
			return null;
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		int[] temp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		average(pixels, temp, w, h, 1, w, radius); // 每一行
		// Column pass: each line is a column of h pixels spaced w apart, and consecutive columns
		// start 1 apart.
		average(temp, pixels, h, w, w, 1, radius); // 每一列
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/**
	 * 对 lines 条长 len 的像素线求窗口平均；线内相邻像素相隔 step，相邻两线起点相隔 lineStep
	 */
	private static void average(int[] in, int[] out, int len, int lines, int step, int lineStep, int radius) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < len; i++) {
				// Near the edges the window is cut short. With radius 2 at i = 0, it covers 0..2,
				// so n = 3 rather than 5.
				int from = Math.max(0, i - radius);
				int to = Math.min(len - 1, i + radius);
				int a = 0, r = 0, g = 0, b = 0;
				for (int k = from; k <= to; k++) {
					int color = in[start + k * step];
					// Alpha is averaged too, so transparency blurs along with colour. The unsigned
					// shift keeps the alpha byte positive.
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
				}
				int n = to - from + 1;
				// Integer division truncates each channel, which can darken it slightly. Example:
				// a sum of 10 over 3 pixels gives 3.
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
