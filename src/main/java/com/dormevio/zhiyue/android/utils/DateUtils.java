/*
 * Formats a past millisecond time as a short relative label in Chinese, or as a full date and time
 * once it is a day or more old.
 */
package com.dormevio.zhiyue.android.utils;

import java.text.SimpleDateFormat;

public class DateUtils {
	public static String friendDate(long time) {
		// Under 60 s gives 刚刚, under 3600 s gives minutes, and under 86400 s gives hours; for
		// example, 7,200 s gives 2小时前. Future times give negative seconds and so also read 刚刚.
		long seconds = (System.currentTimeMillis() - time) / 1000;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
	}
}
