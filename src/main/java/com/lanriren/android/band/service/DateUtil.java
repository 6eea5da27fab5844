/*
 * Formats the current local time in the forms the rest of the app reads: a compact timestamp, a
 * day string, and the quarter-hour index of the day.
 */
package com.lanriren.android.band.service;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 当前时间，按服务读取的格式
 */
public class DateUtil {

	/** 对时用：yyyyMMddHHmmss */
	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/** 今天：yyyy-MM-dd，与手环记录的日期比较 */
	public static String getCurrentDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 当前是今天的第几个一刻钟（0..95） */
	public static int getCurrentDateHm() {
		Calendar c = Calendar.getInstance();
		// Minutes since midnight divided by 15: 13:47 gives 827 / 15 = 55, and 23:59 gives 95.
		return (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) / 15;
	}
}
