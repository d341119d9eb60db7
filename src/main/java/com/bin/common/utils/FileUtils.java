/*
 * Resolves the app's storage directory and reads or writes whole text files in UTF-8. Failure
 * comes back as "" or false rather than an exception. Both I/O methods close their stream in a
 * finally block through the quiet close, so it is closed on every path.
 */
package com.bin.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

	/**
	 * 应用的存储目录，以分隔符结尾（外部存储不可用时用内部 files 目录）
	 */
	public static String getStorageDirPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			// Falls back to internal storage when external storage is unavailable and the external
			// directory is null.
			dir = context.getFilesDir();
		}
		// The trailing separator lets callers append a file name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 读取文件内容（UTF-8）；文件不存在或读取失败时返回 ""
	 */
	public static String getFileToStringFromPath(String path) {
		File file = new File(path);
		// Directories and missing paths both yield "".
		if (!file.isFile())
			return "";
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// Decodes all the bytes at once, so a multi-byte character split across two buffer
			// reads stays intact.
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * 把文本写入文件（UTF-8，覆盖），需要时创建目录
	 */
	public static boolean saveFileFromString(String text, String path) {
		File file = new File(path);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			// The result of mkdirs is not checked. If it fails, opening the stream throws and the
			// method returns false.
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			// Opening truncates an existing file, so the text replaces its old contents.
			out = new FileOutputStream(file);
			out.write(text.getBytes("UTF-8"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	/**
	 * Swallows close errors, so they never replace the method's result or an earlier exception.
	 */
	private static void close(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}
}
