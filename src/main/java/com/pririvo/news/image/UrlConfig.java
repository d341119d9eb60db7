/*
 * Holds the relative endpoint paths and server hosts the protocol clients call, plus the currently
 * chosen host and base URL. currentHost and currentBaseUrl start from primaryHost and are changed
 * together by randomizeHost and switchHost; the two image helpers turn relative image paths into
 * absolute URLs.
 */
package com.pririvo.news.image;

import android.text.TextUtils;

import com.bin.common.utils.LogUtils;
import com.bin.common.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class UrlConfig {

	public static String serverStatusPath = "/mobile/app/server_status";

	public static String newsListPath = "/mobile/news/getList";//新闻列表

	public static String screenHotListPath = "/mobile/news/getScreenHotList";//热屏新闻

	public static String searchNewsPath = "/mobile/news/searchNews";

	public static String videoPath = "/mobile/news/getVideo";

	public static String newsRecommendPath = "/mobile/news/getNewsRecommend";//新闻推荐

	public static String videoRecommendPath = "/mobile/news/getVideoRecommend";//视频相关推荐

	public static String errorReportPath = "/mobile/news/errorReport";//错误纠错

	public static String hotWordsPath = "/mobile/news/getHotwords";//热门关键字

	public static String searchRecommendPath = "/mobile/news/getSearchRecommend";//搜索推荐内容

	public static String adListPath = "/mobile/advertising/getList";//广告列表

	public static String adRecordPath = "/mobile/advertising/record";//广告记录上报


	/**
	 * 服务器域名
	 */
	public static String primaryHost = "http://203.0.113.10:9000";
	public static String backupHost = "http://203.0.113.10:9000";
	public static String appPathSuffix = "/btnews";
	/**
	 * currentBaseUrl is computed from currentHost when the class loads; assigning currentHost
	 * directly leaves it stale, so change hosts through the two methods below.
	 */
	public static String currentHost = UrlConfig.primaryHost;
	public static String currentBaseUrl = UrlConfig.currentHost + UrlConfig.appPathSuffix;
	public static void randomizeHost(){
		List<String> hostList = new ArrayList<>();
		hostList.add(primaryHost);
		hostList.add(primaryHost);
		hostList.add(primaryHost);

		// backupHost takes one of five slots and primaryHost the other four, so with an even
		// random pick the backup is chosen about one time in five.
		hostList.add(backupHost);
		hostList.add(primaryHost);
		int index = NumberUtils.getRandom(0, hostList.size());
		String httpBase = hostList.get(index);
		currentHost = httpBase;
		currentBaseUrl = currentHost + appPathSuffix;
		LogUtils.i("URLConfigPerser", "index:" + index + "; httpBase:" + httpBase + "; HTTP_BASE:" + currentBaseUrl);
	}
	public static void switchHost(){
		// Compared by string value: a host equal to primaryHost switches to backupHost, and
		// anything else switches to primaryHost.
		if(currentHost.equals(primaryHost)){
			currentHost = backupHost;
		}else{
			currentHost = primaryHost;
		}
		currentBaseUrl = currentHost + appPathSuffix;
		LogUtils.i("URLConfigPerser", "HTTP_BASE:" + currentBaseUrl);
	}

	public static String toAbsoluteImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			// "https" also starts with "http", so absolute https links pass unchanged, while
			// "/img/a.jpg" becomes backupHost + "/img/a.jpg".
			if (!url.startsWith("http")) {
				url = backupHost + url;
			}
		}
		return url;
	}

	public static String normalizeImageUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			url = "";
		} else {
			// Every "small" is removed anywhere in the string, even inside file names, so
			// "/pic/a_small.jpg" becomes "/pic/a_.jpg" before primaryHost is prefixed.
			url = url.replace("small","");
			if (!url.startsWith("http")) {
				url = primaryHost + url;
			}
		}
		return url;
	}
}
