/*
 * Mutable holder for a URL, an integer code, a title and an extras Bundle.
 */
package com.pririvo.news.module;

import android.os.Bundle;

public class LaunchParams {
	public String url;
	public int code;
	public CharSequence title;
	public Bundle extras;
}
