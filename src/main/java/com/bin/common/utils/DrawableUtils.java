/*
 * Loads images for Android views from three sources: drawable resources looked up by field name
 * through reflection, asset files, and files on storage or content URIs. Decoding reads the shared
 * static sample size and colour config, and several loaders center-crop to a square, scale to a
 * requested size and rotate by the EXIF or media-store orientation. Two file loaders overwrite the
 * source file with a recompressed JPEG after downsampling. A name lookup that fails yields
 * R.drawable.unknow, which the two-argument lookup and the state-list builder depend on.
 */
package com.bin.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bin.common.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/**
 * 
 * DrawableUtils  图像资源相关工具类
 */
public class DrawableUtils {
	
	/**提示信息*/
	private static String TAG = "DrawableUtils";
	/** 图片读取的快速度 */
	private static int inSampleSize=2;
	/** RGB配置 */
	static Config RGBConfig = Config.RGB_565;
	
	/**
	 * 
	 * getDrawable 通过给出的图片名称找到对应的id
	 *
	 * @param name
	 * @return
	 */
	public static int getDrawable(String name) {
		// Reads the static int field of R.drawable whose name equals the argument; the instance
		// passed to getInt is ignored for a static field. Any failure, such as no matching field
		// or a null name, is caught and gives R.drawable.unknow.
		Class drawable = R.drawable.class;
		int id = 0;
		try {
			Field field = drawable.getDeclaredField(name);
			field.setAccessible(true);
			id = field.getInt(drawable);
		} catch (Exception e) {
			id = R.drawable.unknow;
		}
		return id;
	}

	/***
	 * 
	 * openDrawable  从asset中读取Drawable对象
	 *
	 * @param context
	 * @param dir
	 * @param filename
	 * @return
	 */
	public static Drawable openDrawable(Context context,String dir,String filename) {
		Drawable ret = null;
		try {
			// The stream name is the filename before its last dot; a filename with no dot makes
			// lastIndexOf return -1, substring throws, and the method returns null.
			String name = filename.substring(0, filename.lastIndexOf("."));
			// dir and filename are joined as they are, so dir must end with a separator or be
			// empty.
			InputStream open = context.getAssets().open(dir + filename);
			ret =Drawable.createFromStream(open, name);
			open.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/***
	 * 
	 * createBitmap  从asset中读取Bitmap对象
	 *
	 * @param context
	 * @param dir
	 * @param filename
	 * @return
	 */

	public static Bitmap createBitmap(Context context,String dir,String filename) {
		// Uses the static sample size of 2, so the result has half the width and half the height,
		// a quarter of the pixels.
		return createBitmap(context, dir, filename, inSampleSize);
	}
	public static Bitmap createBitmap(Context context,String dir,String filename,int insamplesize) {
		Bitmap bitmap = null;
		InputStream is = null;
		BitmapFactory.Options opts;
		// A null or empty filename returns null without opening the assets.
		if(!TextUtils.isEmpty(filename)){
			try {
				is = context.getResources().getAssets().open(dir + filename);				
				opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inSampleSize = insamplesize;
					bitmap = BitmapFactory.decodeStream(is, null, opts);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
					if(is != null){
						try {
							is.close();
					} catch (Exception e) {
							e.printStackTrace();
						}
					}
			}
		}
		return bitmap;
	}

	/***
	 * 
	 * createBitmapFromSD  从SD卡中读取Bitmap对象
	 *
	 * @param context
	 * @param fileDir
	 * @param filename
	 * @return
	 */

	public static Bitmap createBitmapFromSD(Context context,String fileDir,String filename,int outwidth,int outheight) {
		Bitmap bitmap = null;
		// The directory is created when missing even though the file is then absent and null is
		// returned.
		File file2 = new File(fileDir);
		if(!file2.exists()){
			file2.mkdirs();
		}
		String filepath = fileDir + filename;
		LogUtils.v(TAG, "filepath="+filepath+";outWidth="+outwidth+";outHeight="+outheight);
		File file = new File(filepath);
		if(file.exists()){
			BitmapFactory.Options opts;
			try {
				opts = new BitmapFactory.Options();
				opts.inPreferredConfig = RGBConfig;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				opts.inSampleSize = inSampleSize;
				opts.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(filepath, opts);//设置了参数的解析
				// Center-crops to a square of the shorter side: a 1000x600 bitmap takes x offset
				// 500 - 300 = 200 and a 600x600 square.
				if(bitmap.getWidth() > bitmap.getHeight()){
					bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0, bitmap.getHeight(), bitmap.getHeight());
				}else{
					bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2, bitmap.getWidth(), bitmap.getWidth());
				}
				// Both factors divide by the square side, so a 300 side with outwidth 150 and
				// outheight 100 gives 0.5 and about 0.333, and an unequal request stretches the
				// image.
				float scaleWidth = ((float) outwidth) / bitmap.getWidth();
				float scaleHeight = ((float) outheight) / bitmap.getHeight();
				
				int angle = readPictureDegree(file.getAbsolutePath());
				LogUtils.v(TAG, "旋转的角度 angle = " + angle);
				
				Matrix m = new Matrix();
				m.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比
				if(angle != 0){
					m.postRotate(angle);
				}
				// If decodeFile returned null, the getWidth call above throws inside the try, the
				// exception is caught and null is returned.
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to clockwise degrees; a missing tag, normal or mirrored
	 * orientations, and an unreadable file all give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Looks up the media-store row for the URI to get the file path and orientation, then decodes
	 * in two passes, center-crops, scales to outwidth by outheight, and rotates only when isRotate
	 * is set.
	 */
	public static Bitmap createBitmapFromSD(Context context, Uri uri,int outwidth,int outheight,boolean isRotate){
		Bitmap bitmap = null;
		String uripath = uri.getPath();
		String keyName = "";
		LogUtils.v(TAG, "uripath="+uripath);
		String angle = "";
		ContentResolver cr = context.getContentResolver();
		// keyName is the last path segment of the URI and is only written to the log.
		if(!TextUtils.isEmpty(uripath) && uripath.contains("/")){
			keyName = uripath.substring(uripath.lastIndexOf("/")+1);
		}
		String data = "";
		Cursor cursor = cr.query(uri, null, null, null, null);
		LogUtils.v(TAG, "keyName="+keyName+";cursor="+cursor+";uri="+uri);
		if (cursor != null) {
			// Only the first row is read; with no row, data stays empty and the decodes below
			// produce null.
			if (cursor.moveToNext()) {
				angle = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION));
				data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				LogUtils.i(TAG, "data="+data+";orientation="+angle);
			}
			cursor.close();
		}
		int degree = 0;
		if (!TextUtils.isEmpty(angle)) {
			degree = Integer.parseInt(angle);
		}
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass fills only outWidth and outHeight; decodeFile returns no pixels here.
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inScaled = true;
		opts.inSampleSize = 1;
		bitmap = BitmapFactory.decodeFile(data, opts);
		opts.inJustDecodeBounds = false;
		int w = opts.outWidth;
		int h = opts.outHeight;
		// 480x800 is the reference size for choosing the sample factor.
		int ww = 480;
		int hh = 800;
		
		int be = 1;// be=1表示不缩放
		// A 3000x2000 landscape image gives 2000 / 800 = 2.5, truncated to 2; a 2000x3000 portrait
		// gives 2000 / 480 = 4.16, so 4. Square images match neither branch and keep 1.
		if (w > h && w > ww) {// 如果宽度大的话根据高度固定大小缩放
			be = (int) (opts.outHeight / (float) hh);
		} else if (w < h && h > hh) {// 如果高度高的话根据宽度固定大小缩放
			be = (int) (opts.outWidth / (float) ww);
		}
		// Small images give a quotient below 1, which truncates to 0 and is clamped to 1.
		if (be <= 0) {
			be = 1;
		}
		LogUtils.i(TAG, "be="+be+";options.outHeight="+opts.outHeight+";options.outWidth="+opts.outWidth);   
		opts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(data, opts);
		// No row, no path or an undecodable file gives null.
		if (bitmap == null) return null;
		if (bitmap.getWidth() > bitmap.getHeight()) {
			bitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2
					- bitmap.getHeight() / 2, 0, bitmap.getHeight(),
					bitmap.getHeight());
		} else {
			bitmap = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2
					- bitmap.getWidth() / 2, bitmap.getWidth(),
					bitmap.getWidth());
		}
		float scaleWidth = ((float) outwidth) / bitmap.getWidth();
		float scaleHeight = ((float) outheight) / bitmap.getHeight();
		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		// The media-store angle is applied only when the caller asks for rotation.
		if (isRotate && degree != 0) {
			m.postRotate(degree);
		}
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),bitmap.getHeight(), m, true);
		return bitmap;
	}

	/**
	 * Decodes at the caller's sample size; a missing file returns null, and the stream is closed
	 * in finally whether decoding succeeds or not.
	 */
	public static Bitmap getBitmapFromSD(String filepath, int insamplesize) {
		Bitmap bitmap = null;
		FileInputStream is = null;
		BitmapFactory.Options opts;
		try {
			opts = new BitmapFactory.Options();
			opts.inPreferredConfig = Config.RGB_565;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = insamplesize;
			try {
				File file = new File(filepath);
				if (file.exists()) {
					is = new FileInputStream(file);
					bitmap = BitmapFactory.decodeStream(is, null, opts);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	public static Bitmap getBitmapFromSD(String filepath) {
		// Delegates to the Config overload, so this call also rewrites the file on disk.
		return getBitmapFromSD(filepath, RGBConfig);
	}
	/**
	 * Decodes at full resolution with default options; a missing file gives null.
	 */
	public static Bitmap GetImgByfileName(String fileName) {

		Bitmap bm;
		File file = new File(fileName);
		if (file.exists()) {
			bm = BitmapFactory.decodeFile(fileName);
		} else {
			bm = null;
		}
		return bm;
	}
	/**
	 * The RGBConfig parameter hides the static field of the same name.
	 */
	public static Bitmap getBitmapFromSD(String filepath, Config RGBConfig) {

		Bitmap bitmap = null;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = RGBConfig;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = inSampleSize;

			// Bounds-only pass: only outWidth and outHeight are set.
			bitmap = BitmapFactory.decodeFile(filepath, opts);
			/* 以下设置宽高 */
			opts.inJustDecodeBounds = false;
			// The sample factor is the width divided by 400 with integer division: 2000 pixels
			// wide gives 5, and anything under 800 wide gives 1.
			int be = opts.outWidth / 400;
			if (be <= 1)
				be = 1;
			opts.inSampleSize = be;// 设置缩放比例
			bitmap = BitmapFactory.decodeFile(filepath, opts);
			// A file that is no image is left as it is.
			if (bitmap == null) return null;

			File file = new File(filepath);
			// Opening the stream truncates the source file, which is then replaced by the
			// downsampled bitmap as JPEG at quality 80; later calls read the smaller image.
			FileOutputStream fout = new FileOutputStream(file);

			boolean isOK = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
			if (isOK) {
				fout.flush();
			}
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Same two-pass flow as the Config overload but with ARGB_8888, a 600-pixel width step and
	 * JPEG quality 100; an 1800-pixel width gives a factor of 3.
	 */
	public static Bitmap getBitmapHDFromSD(String filepath) {

		Bitmap bitmap = null;
		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			opts.inPreferredConfig = Config.ARGB_8888;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inSampleSize = inSampleSize;

			bitmap = BitmapFactory.decodeFile(filepath, opts);

			opts.inJustDecodeBounds = false;
			int be = (int) (opts.outWidth / 600f);
			if (be <= 1) {
				be = 1;
			}
			opts.inSampleSize = be;// 设置缩放比例
			bitmap = BitmapFactory.decodeFile(filepath, opts);
			// A file that is no image is left as it is.
			if (bitmap == null) return null;

			File file = new File(filepath);
			// The source file is overwritten in place with the decoded, downsampled bitmap.
			FileOutputStream fout = new FileOutputStream(file);

			boolean isOK = bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fout);
			if (isOK) {
				fout.flush();
			}
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * 
	 * getDrawable 通过给出的图片名称找到对应的id
	 *
	 * @param name
	 * @param defaultdrawable
	 * @return
	 */
	public static int getDrawable(String name, int defaultdrawable) {
		// Success is judged by comparison with R.drawable.unknow, so a resource actually named
		// unknow also yields the default.
		int id = getDrawable(name);
		if (id != R.drawable.unknow) {
			return id;
		}
		return defaultdrawable;
	}

	/**
	 * 
	 * getSimpleStateListDrawable  获得简单的状态的Drawable
	 *
	 * @param normalStr 普通状态的图片名称
	 * @param pressedStr  触摸状态的图片名称
	 * @return
	 */
	public static Drawable getSimpleStateListDrawable(Context context, String normalStr, 
			String pressedStr) {
		StateListDrawable bg = new StateListDrawable();

		// Names that match no resource resolve to R.drawable.unknow through getDrawable, so a
		// missing name shows that image rather than failing.
		Drawable normal = context.getResources().getDrawable(
				getDrawable(normalStr));
		Drawable pressed = context.getResources().getDrawable(
				getDrawable(pressedStr));
		// 第一个匹配的状态生效，所以按下状态必须先于默认状态添加
		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		// The empty state set matches every state and serves as the fallback when not pressed.
		bg.addState(new int[] {}, normal);
		
		return bg;
	}
}
