/*
 * Static helpers for screens: dp and pixel conversion, a tap throttle, the largest value in a
 * list, and calendar helpers that build the date cells and week ranges for the history pages. It
 * also formats analysis values and picks step-advice text. toMonday sets weeks to start on Monday
 * and is shared by getWeekOfyear and getWeekBeginlist. lastClickTime is the only shared state, one
 * value for the whole app.
 */
package com.lanriren.android.band.utils;

import android.content.Context;
import android.content.res.Resources;

import com.lanriren.android.band.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 界面常用工具：单位换算、防连击、历史页的日期格子与分析文字
 */
public class CommonUtils {
	/** 日期格子前后各留的空格子数：一屏 5 格时中间那格即选中的日期 */
	private static final int BLANK_CELLS = 2;

	private static long lastClickTime;

	public static float dp2px(Resources r, float dp) {
		// Adds 0.5 so that a caller's int cast rounds to the nearest pixel: 10 dp at density 1.5
		// gives 15.5, which casts to 15.
		return dp * r.getDisplayMetrics().density + 0.5f;
	}

	public static int px2dip(Context c, float px) {
		// At density 1.5, 31 px gives 20.67 + 0.5, which truncates to 21.
		return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 距上次点击不到 500 ms 时返回 true */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A difference of zero or less, such as the same millisecond or a clock moved back, does
		// not count as a double click. A throttled tap does not reset lastClickTime, so the 500 ms
		// runs from the last accepted tap.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	public static int getMaxValue(List<Integer> l) {
		// Starts at 0, so an empty list or a list of only negative values gives 0.
		int max = 0;
		for (int v : l) {
			max = Math.max(max, v);
		}
		return max;
	}

	/** 本周是今年的第几周（从 1 起）：周一开始，含 1 月 1 日的那周是第 1 周 */
	public static int getWeekOfyear() {
		Calendar firstMonday = Calendar.getInstance();
		firstMonday.set(Calendar.DAY_OF_YEAR, 1);
		toMonday(firstMonday);
		Calendar today = Calendar.getInstance();
		// Uses noon today, so a one-hour daylight-saving shift cannot pull the division below a
		// whole week. For example, if January 1 is a Wednesday, the first Monday is December 30.
		// On January 6 the gap is 7.5 days, which gives week 2.
		today.set(Calendar.HOUR_OF_DAY, 12);
		return (int) ((today.getTimeInMillis() - firstMonday.getTimeInMillis()) / (7L * 24 * 3600 * 1000)) + 1;
	}

	/** 今天在 getDayList 的日期里的序号（1 月 1 日为 0），首次滚到它 * 格宽时今天居中 */
	public static int getDayofyear() {
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR) - 1;
	}

	/** 本月，从 0 起 */
	public static int getMonthOfyear() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	/** 日期格子："MM.dd"，今年 1 月 1 日到今天，前后各两个空格子 */
	public static List<Map> getDayList() {
		List<Map> list = new ArrayList<Map>();
		SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.getDefault());
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_YEAR, 1);
		int days = getDayofyear() + 1;
		// If today is the 3rd day of the year, days is 3 and the list has 7 cells: two blanks,
		// 01.01, 01.02, 01.03, then two blanks.
		for (int i = 0; i < days + 2 * BLANK_CELLS; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			if (i < BLANK_CELLS || i >= days + BLANK_CELLS) {
				map.put("text", " ");
			} else {
				map.put("text", format.format(day.getTime()));
				day.add(Calendar.DAY_OF_YEAR, 1);
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * 从 begin 所在周的周一起，到 end 为止的每一周："MM.dd" 的周一列表和周日列表。
	 * 周一列表最后多一个 end 之后的周一（最后一周的边界），所以比周日列表多一项。
	 */
	public static ArrayList<List> getWeekBeginlist(Calendar begin, Calendar end) {
		SimpleDateFormat format = new SimpleDateFormat("MM.dd", Locale.getDefault());
		List<String> weekBegin = new ArrayList<String>();
		List<String> weekEnd = new ArrayList<String>();
		// Works on a clone so the caller's begin is not changed.
		Calendar day = (Calendar) begin.clone();
		toMonday(day);
		// Each pass records a Monday, steps 6 days to its Sunday, then 1 more to the next Monday,
		// and stops once that Monday is after end. With Mondays 01.01 and 01.08, begin 01.03 and
		// end 01.10, the Monday list is 01.01, 01.08, 01.15 and the Sunday list is 01.07, 01.14.
		while (!day.after(end)) {
			weekBegin.add(format.format(day.getTime()));
			day.add(Calendar.DAY_OF_YEAR, 6);
			weekEnd.add(format.format(day.getTime()));
			day.add(Calendar.DAY_OF_YEAR, 1);
		}
		weekBegin.add(format.format(day.getTime()));
		ArrayList<List> res = new ArrayList<List>();
		res.add(weekBegin);
		res.add(weekEnd);
		return res;
	}

	private static void toMonday(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// DAY_OF_WEEK: 周日 1 … 周六 7
		int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		c.add(Calendar.DAY_OF_YEAR, -back);
	}

	/** 分析数值：一位小数，有第二位时两位（2.5、2.35） */
	public static String getFormatString(float f) {
		// DecimalFormat uses the default locale, so the decimal separator follows the device
		// settings.
		return new DecimalFormat("0.0#").format(f);
	}

	/** 运动建议：type 1 日、2 周、3 月，intensity 为强度等级 0..3 */
	public static String getIntsty(Context c, int type, int intensity) {
		int array;
		if (type == 2) {
			array = R.array.step_advice_week;
		} else if (type == 3) {
			array = R.array.step_advice_month;
		} else {
			array = R.array.step_advice_day;
		}
		// Any type other than 2 or 3 falls back to the day array. intensity indexes the array
		// directly.
		return c.getResources().getStringArray(array)[intensity];
	}
}
