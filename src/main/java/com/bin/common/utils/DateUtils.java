package com.bin.common.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	private static String TAG = "DateUtils";

	/**
	 * 返回当前时间
	 */
	public static String format(String pattern) {
		Date date = new Date();
		// A new SimpleDateFormat is made on each call because instances hold mutable state and are
		// not thread-safe.
		DateFormat df = new SimpleDateFormat(pattern);
		return df.format(date);
	}

	/***
	 * 时间转字符串
	 * 
	 * @param date
	 * @param sFormat
	 *            yyyy-MM-dd HH:mm:ss || yyyyMMdd
	 * @return
	 */
	public static String format(Date date, String sFormat) {
		if (date == null)
			return "";
		DateFormat df = new SimpleDateFormat(sFormat);
		return df.format(date);
	}

	public static String getTodayPattern(String Pattern) {
		String value = "";
		try {
			SimpleDateFormat df = new SimpleDateFormat(Pattern);
			value = df.format(new Date());
		} catch (Exception ex) {
			value = "";
		}
		return value;
	}

	/**
	 * 转换日期格式
	 * 
	 * @param str
	 *            时间字符串
	 * @param fromPattern
	 *            转换源格式
	 * @param toPattern
	 *            目标格式
	 * @return
	 */
	public static String formatDate(String str, String fromPattern, String toPattern) {

		try {
			// Empty input gives "". Unparsable input reaches the catch and comes back unchanged.
			if (!(StringUtils.isEmpty(str))) {
				SimpleDateFormat df = new SimpleDateFormat(fromPattern);
				Date date = df.parse(str);
				str = format(date, toPattern);
			} else {
				str = "";
			}
		} catch (Exception ex) {
			// 解析失败时返回原字符串
		}
		return str;
	}

	/**
	 * 返回Date
	 * 
	 * @return
	 * @throws Exception
	 */

	public static Date getDate() throws Exception {
		// Formatting with yyyyMMdd drops the time of day, so parsing it back gives today at 00:00
		// local time.
		return parseDate(getTodayPattern("yyyyMMdd"), "yyyyMMdd");
	}

	/**
	 * 返回Date
	 * 
	 * @return
	 * @throws Exception
	 */

	public static Date getDate(String format) throws Exception {
		return parseDate(getTodayPattern(format), format);
	}

	/**
	 * 根据日期2字符串和格式返回日期
	 * 
	 * @param datestr
	 * @param pattern
	 * @return
	 */
	public static Date parseDate(String datestr, String pattern) {

		DateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = dateFormat.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 格式化时间
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String getDifferenceTime(String startTime, String endTime) {
		return getDifferenceTime(startTime, endTime, 2);
	}

	/**
	 * 格式化时间
	 * 
	 * @param startTime
	 * @param endTime
	 * @param overDay
	 *            超过天数算位年月日显示 1 = 昨天 2 = 前天
	 * @return
	 */
	public static String getDifferenceTime(String startTime, String endTime, int overDay) {
		// times is [day, hour, min, sec] of end minus start. The loop reports the first nonzero
		// unit, for example 0 days and 3 hours gives "3小时前". If every unit is 0, the text stays
		// "1小时前". Text not in that format gives no difference; the catch below then shows the
		// start date, or "" when the start text is the unreadable one.
		Date start = parseDate(startTime, "yyyy-MM-dd HH:mm:ss"), end = parseDate(endTime, "yyyy-MM-dd HH:mm:ss");
		String[] times = start == null || end == null ? new String[]{""} : timeStampPoor(start, end);
		String timeText = "1小时前";
		boolean overTwoDay = false;
		int intTime;
		for (int t = 0; t < times.length; t++) {
			try {
				// Removing "-" drops the sign, so a start time later than the end still reads as
				// "...前".
				intTime = Integer.valueOf(times[t].replace("-", ""));
			} catch (Exception ex) {
				timeText = format(parse(startTime, "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm:ss");
				continue;
			}
			if (intTime != 0) {
				switch (t) {
				case 0:
					timeText = intTime + "天前";
					overTwoDay = intTime > overDay;
					break;
				case 1:
					timeText = intTime + "小时前";
					overTwoDay = false;
					break;
				case 2:
					timeText = intTime + "分钟前";
					overTwoDay = false;
					break;
				case 3:
					timeText = intTime + "秒钟前";
					overTwoDay = false;
					break;
				}
				break;
			}
		}
		if (overTwoDay) {
			timeText = format(parse(startTime, "yyyy-MM-dd HH:mm:ss"), "yyyy年MM月dd日 HH:mm:ss");
		}
		// Keeps only the month and day, so "yyyy年MM月dd日 HH:mm:ss" becomes "MM月dd日".
		if (timeText.contains("年")) {
			timeText = timeText.substring(timeText.indexOf("年") + 1, timeText.indexOf("日") + 1);
		}

		return timeText;

	}

	/**
	 * 根据日期2字符串和格式返回日期
	 * 
	 * @param datestr
	 * @param pattern
	 * @return
	 */
	public static Date parse(String datestr, String pattern) {

		DateFormat dateFormat = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = dateFormat.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String toTime(int time) {

		// Input is milliseconds. Whole hours are left out of the output, so 3,725,000 ms gives
		// "02:05".
		int minute = time / 1000 / 60;
		int second = time / 1000 % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * 时间戳转成时间
	 */

	public static String TimeStamp2Date(String timestampString, String formats) {

		// Input is seconds. Non-numeric text throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString) * 1000;

		return new SimpleDateFormat(formats).format(new Date(timestamp));

	}
	
	/**
	 * 时间戳转成时间
	 */

	public static String timeStamp2Date(String timestampString, String formats) {
		String date = "";
		try {
			// Unlike TimeStamp2Date, input here is milliseconds. Bad input falls back to the
			// current time in the same format.
			Long timestamp = Long.parseLong(timestampString);
			date = new SimpleDateFormat(formats).format(new Date(timestamp));
		} catch (Exception exception) {
			exception.printStackTrace();
			date = getTodayPattern(formats);
		}
		return date;

	}

	/**
	 * 返回[day, hour, min, s]
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static String[] timeStampPoor(String startTime, String endTime) {

		// Inputs are seconds, and the result is start minus end, the reverse of the Date overload.
		// For example, 90061 s gives 1 day, 1 h, 1 min, 1 s. Division truncates toward zero, so a
		// negative difference makes every part negative.
		Long startTimeStamp = Long.parseLong(startTime) * 1000;
		Long endTimeStamp = Long.parseLong(endTime) * 1000;

		Date start = new Date(startTimeStamp);
		Date end = new Date(endTimeStamp);

		long l = start.getTime() - end.getTime();

		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		LogUtils.i(TAG, "" + day + "天" + hour + "小时" + min + "分" + s + "秒");

		String[] times = new String[4];
		times[0] = "" + day;
		times[1] = "" + hour;
		times[2] = "" + min;
		times[3] = "" + s;

		return times;

	}

	/**
	 * 返回[day, hour, min, s]
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static String[] timeStampPoor(Date start, Date end) {

		long l = end.getTime() - start.getTime();

		long day = l / (24 * 60 * 60 * 1000);
		long hour = (l / (60 * 60 * 1000) - day * 24);
		long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

		return new String[] { day + "", hour + "", min + "", s + "" };

	}

	/**
	 * 返回秒钟差
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static long timeStampPoorSeconds(Date start, Date end) {

		long diff = end.getTime() - start.getTime();
		// Truncates toward zero, so 1999 ms gives 1.
		return diff / 1000;
	}

	/**
	 * 判断两个时间
	 * 
	 * @param time1
	 *            日历时间
	 * @param time2
	 *            为空是获取当前日历时间
	 * @return 0=time1为time2的前一天，1=time1为time2当天或以后，-1=time1在time2前一天之前，-2=出错
	 */
	public static int isYeaterday(Date time1, Date time2) {
		try {

			if (time2 == null) {
				time2 = new Date();
			}
			SimpleDateFormat simpleFormatter = new SimpleDateFormat("yyyy-MM-dd");

			String todayStr = simpleFormatter.format(time2);
			// today is midnight of time2's day. A time1 in the 24 hours up to that midnight,
			// including exactly one day before, gives 0. A null time1 throws, which is caught and
			// returns -2.
			Date today = simpleFormatter.parse(todayStr);

			// 昨天 86400000=24*60*60*1000 一天
			if ((today.getTime() - time1.getTime()) > 0 && (today.getTime() - time1.getTime()) <= 86400000) {
				return 0;
			} else if ((today.getTime() - time1.getTime()) <= 0) { // 至少是今天
				return 1;
			} else { // 至少是前天
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return -2;
	}

	/**
	 * 获取当前日期是周几
	 * 
	 * @param date
	 * @return
	 */
	public static String getWeek(Date date) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes weeks directly.
		int week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (week_index < 0) {
			week_index = 0;
		}
		return weeks[week_index];
	}
}
