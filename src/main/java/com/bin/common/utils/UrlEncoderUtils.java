/*
 * Form-encodes a value as UTF-8, where spaces become plus signs. If the charset is rejected, the
 * value returns unchanged.
 */
package com.bin.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncoderUtils {

	/**
	 * UTF-8 URL 编码
	 */
	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}
}
