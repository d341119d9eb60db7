/*
 * Static click throttle: each allowEvery* method returns true and records the time only if its
 * interval has passed since the last allowed call, measured with elapsedRealtime. All methods
 * share lastTriggerTime, so a call let through by any one of them also holds back the others.
 */
package com.pririvo.news.loading;

import android.os.SystemClock;

/**
 * 操作节流器
 */
public class ClickThrottle {
	
	/** 上次触发时间 */
	private static long lastTriggerTime = 0;
	
	public static boolean allowEverySecond(){
		long current = SystemClock.elapsedRealtime();
		// E.g. last at 10000 and now 10600 gives 600 < 1000, so the call is refused and the stored
		// time stays 10000.
		if(current-lastTriggerTime<1000){
			return false;
		}else{
			lastTriggerTime = current;
			return true;
		}
	}
	
	public static boolean allowEvery800ms(){
		long current = SystemClock.elapsedRealtime();
		if(current-lastTriggerTime<800){
			return false;
		}else{
			lastTriggerTime = current;
			return true;
		}
	}
	
	public static boolean allowEvery500ms(){
		long current = SystemClock.elapsedRealtime();
		if(current-lastTriggerTime<500){
			return false;
		}else{
			lastTriggerTime = current;
			return true;
		}
	}
	
	public static boolean allowEvery2s(){
		long current = SystemClock.elapsedRealtime();
		if(current-lastTriggerTime<2000){
			return false;
		}else{
			lastTriggerTime = current;
			return true;
		}
	}

}
