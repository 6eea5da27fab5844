/*
 * Answers step and sleep queries from the DAO session. Step totals come from the daily Sumstep
 * rows, hourly and per-minute curves come from the quarter-hour Step rows, and sleep comes from
 * Sleep rows whose value holds a bracketed list of readings. Public methods turn day, week or
 * month offsets into half-open millisecond ranges with startOfDay, weekStart, monthStart and
 * plusDays, then hand them to the private helpers steps, sum and night. All of them read
 * Db.daoSession, so Db.init must have run first.
 */
package com.lanriren.android.band.sqlite;

import com.lanriren.algo.SportAnalyzer;
import com.lanriren.android.band.bean.AnalyseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 数据库查询。day / week / month 都是相对今天（本周、本月）的偏移：0 为今天，负数为过去。
 * Sumstep 每天一行（当天 0 点为键），Step 每刻钟一行；距离、卡路里按手环给的值（百分之一单位）保存。
 */
public class DbData {
	// 手环保存 32 天的数据，一次最多同步 30 天
	private static final int MAX_DAYS = 30;
	/**
	 * One quarter hour in milliseconds, 900000, used to find a Sleep record's slot.
	 */
	private static final long QUARTER = 15 * 60 * 1000;
	// 一晚 18:00 到次日 12:00，共 72 刻钟
	private static final int NIGHT_QUARTERS = 72;
	// 与历史页日分析相同的用户数据 {性别, 体重 kg, 年龄}
	private static final int[] USER_INFO = {0, 65, 25};

	/** 需要同步的天数：最新一条步数记录距今天的天数，没有记录时为 30 */
	public static int getDataDayNumber() {
		List<Step> last = Db.daoSession.getStepDao().queryBuilder()
				.orderDesc(StepDao.Properties.StartTime).limit(1).list();
		if (last.isEmpty()) {
			return MAX_DAYS;
		}
		// Both ends are local midnights, and rounding absorbs a daylight-saving hour: a latest
		// record from yesterday 14:00 gives 86400000 ms, which is 1 day. The result is then
		// clamped to 0..30, so a record dated in the future gives 0.
		long days = Math.round((getTimeMillis(0, 0) - getTimeYYYMMDD(last.get(0).getStartTime())) / 86400000d);
		return (int) Math.max(0, Math.min(MAX_DAYS, days));
	}

	/** "yyyy-MM-dd HH:mm:ss" 转毫秒，格式不对时为 0 */
	public static long getTimeLong(String time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 所在那天 0 点的毫秒数 */
	public static long getTimeYYYMMDD(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return startOfDay(c).getTimeInMillis();
	}

	/** 相对今天 day 天的 hour 点 */
	public static long getTimeMillis(int day, int hour) {
		Calendar c = startOfDay(Calendar.getInstance());
		// Day offset first, then the hour: getTimeMillis(-1, 18) is yesterday 18:00, and
		// getTimeMillis(1, 0) is tomorrow's midnight, the exclusive end of today.
		c.add(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return c.getTimeInMillis();
	}

	public static StepData getDayTotalData(int day) {
		return sum(getTimeMillis(day, 0), getTimeMillis(day + 1, 0));
	}

	/** 一天 24 小时每小时的步数 */
	public static List<Integer> getDbHourStep(int day) {
		long from = getTimeMillis(day, 0);
		int[] hours = new int[24];
		for (Step step : steps(from, getTimeMillis(day + 1, 0))) {
			// The bucket is whole hours since midnight, e.g. a record at 13:45 lands in 13; the
			// cap at 23 keeps the index inside the array on a 25-hour daylight-saving day.
			hours[(int) Math.min(23, (step.getStartTime() - from) / 3600000)] += step.getCount();
		}
		List<Integer> list = new ArrayList<Integer>();
		for (int h : hours) {
			list.add(h);
		}
		return list;
	}

	/** 一天 1440 分钟每分钟的步数，每刻钟的步数平均分到它的 15 分钟 */
	public static float[] getDbMinuteStep(int day) {
		return minuteSteps(getTimeMillis(day, 0));
	}

	public static int getDbstepNumber(int day) {
		return getDayTotalData(day).getStepNumber();
	}

	public static StepData getDbstepNumberweek(int week) {
		Calendar start = weekStart(week);
		return sum(start.getTimeInMillis(), plusDays(start, 7));
	}

	public static StepData getDbstepNumberMonth(int month) {
		Calendar start = monthStart(month);
		return sum(start.getTimeInMillis(), plusDays(start, monthDays(start)));
	}

	/** 一周周一到周日每天的步数 */
	public static List<Integer> getWeekStep(int week) {
		return daySeries(weekStart(week), 7);
	}

	/** 一个月每天的步数 */
	public static List<Integer> getMonthStep(int month) {
		Calendar start = monthStart(month);
		return daySeries(start, monthDays(start));
	}

	/** type 2 一周，3 一个月的总步数 */
	public static int getStepSum(int type, int offset) {
		// Any other type returns 0.
		if (type == 2) {
			return getDbstepNumberweek(offset).getStepNumber();
		} else if (type == 3) {
			return getDbstepNumberMonth(offset).getStepNumber();
		}
		return 0;
	}

	/** type 2 一周，3 一个月：各天分析结果的日平均值（该时段的每一天都计入） */
	public static AnalyseInfo getAverageAnalyseInfo(int type, int offset) {
		// Any type other than 2 is treated as a month here.
		Calendar start = type == 2 ? weekStart(offset) : monthStart(offset);
		int days = type == 2 ? 7 : monthDays(start);
		float score = 0, energy = 0;
		int high = 0, mid = 0, low = 0;
		// Every day of the period is analysed, including days with no data, and each sum is
		// divided by the full day count below, so empty days pull the averages down.
		for (int i = 0; i < days; i++) {
			SportAnalyzer analyzer = new SportAnalyzer().daySptAlgo(minuteSteps(plusDays(start, i)), 1440, USER_INFO, USER_INFO.length);
			score += analyzer.getScore();
			energy += analyzer.getEnergy();
			high += analyzer.getHighIntstyTime();
			mid += analyzer.getMidIntstyTime();
			low += analyzer.getLowIntstyTime();
		}
		AnalyseInfo info = new AnalyseInfo();
		energy /= days;
		info.setScore(score / days);
		info.setEnergy(energy);
		info.setRice(energy / SportAnalyzer.RICE_KCAL);
		info.setChicken(energy / SportAnalyzer.CHICKEN_KCAL);
		info.setCola(energy / SportAnalyzer.COLA_KCAL);
		info.setIceCream(energy / SportAnalyzer.ICE_CREAM_KCAL);
		info.setHighIntstyTime(Math.round((float) high / days));
		info.setMidIntstyTime(Math.round((float) mid / days));
		info.setLowIntstyTime(Math.round((float) low / days));
		info.setDayIntsty(SportAnalyzer.intstyLevel(info.getHighIntstyTime(), info.getMidIntstyTime(), info.getLowIntstyTime()));
		// 保存的距离是百分之一单位，日平均距离保留两位小数
		float miles = sum(start.getTimeInMillis(), plusDays(start, days)).getStepMiles();
		// Example: 2100 hundredths over 7 days averages to 300, shown as 3.0.
		info.setDistan(Math.round(miles / days) / 100f);
		return info;
	}

	/**
	 * 相对今天 day 的那一晚（前一天 18:00 到当天 12:00）的睡眠 {总时间, 深睡, 浅睡}（分钟）。
	 * 每个值 15/8 分钟：0 深睡，1~9 浅睡，10 及以上清醒。
	 */
	public static int[] getSleepSummary(int day) {
		int deep = 0, light = 0;
		for (Sleep sleep : night(day)) {
			for (int value : sleepValues(sleep)) {
				if (value == 0) {
					deep++;
				} else if (value < 10) {
					light++;
				}
			}
		}
		// Deep counts readings of 0 and light counts readings 1 to 9; awake readings are ignored.
		// With 16 deep and 24 light readings, total is round(40 × 15 / 8) = 75 minutes, deep is 30
		// and light is 45.
		int total = Math.round((deep + light) * 15f / 8);
		int deepMinutes = Math.round(deep * 15f / 8);
		return new int[]{total, deepMinutes, total - deepMinutes};
	}

	/** 那一晚 72 个刻钟每刻钟睡着的值的个数（0~8），用于图表 */
	public static List<Integer> getSleepQuarters(int day) {
		long from = getTimeMillis(day - 1, 18);
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < NIGHT_QUARTERS; i++) {
			list.add(0);
		}
		for (Sleep sleep : night(day)) {
			// Quarters are counted from 18:00 the previous day, e.g. a record at 01:30 is quarter
			// 30; a later record in the same quarter overwrites the earlier count.
			int quarter = (int) ((sleep.getStartTime() - from) / QUARTER);
			int asleep = 0;
			for (int value : sleepValues(sleep)) {
				if (value < 10) {
					asleep++;
				}
			}
			// Guards the 72-slot list against an index at or past 12:00.
			if (quarter < NIGHT_QUARTERS) {
				list.set(quarter, asleep);
			}
		}
		return list;
	}

	private static List<Sleep> night(int day) {
		return Db.daoSession.getSleepDao().queryBuilder()
				.where(SleepDao.Properties.StartTime.ge(getTimeMillis(day - 1, 18)),
						SleepDao.Properties.StartTime.lt(getTimeMillis(day, 12))).list();
	}

	// value 形如 "[0, 3, 12, ...]"
	private static int[] sleepValues(Sleep sleep) {
		// Strips the brackets and splits on commas: "[0, 3, 12]" gives {0, 3, 12}. An empty list
		// or any non-numeric entry makes Integer.parseInt throw.
		String[] parts = sleep.getValue().replace("[", "").replace("]", "").split(",");
		int[] values = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Integer.parseInt(parts[i].trim());
		}
		return values;
	}

	private static List<Step> steps(long from, long to) {
		// Start time from is inclusive and to is exclusive, so adjacent ranges never count a
		// record twice.
		return Db.daoSession.getStepDao().queryBuilder()
				.where(StepDao.Properties.StartTime.ge(from), StepDao.Properties.StartTime.lt(to)).list();
	}

	private static float[] minuteSteps(long from) {
		float[] minutes = new float[1440];
		for (Step step : steps(from, from + 24 * 60 * 60 * 1000L)) {
			// This is the minute of the day the quarter starts. Its count is spread evenly over 15
			// minutes: 300 steps at 08:15 add 20 to minutes 495 through 509, and the bound stops
			// at minute 1439.
			int m = (int) ((step.getStartTime() - from) / 60000);
			for (int i = m; i < m + 15 && i < minutes.length; i++) {
				minutes[i] += step.getCount() / 15f;
			}
		}
		return minutes;
	}

	// [from, to) 内每日合计之和
	private static StepData sum(long from, long to) {
		float count = 0, miles = 0, calorie = 0, time = 0;
		List<Sumstep> list = Db.daoSession.getSumstepDao().queryBuilder()
				.where(SumstepDao.Properties.Time.ge(from), SumstepDao.Properties.Time.lt(to)).list();
		for (Sumstep sumstep : list) {
			count += sumstep.getCount();
			miles += sumstep.getMileage();
			calorie += sumstep.getCalorie();
			time += sumstep.getRunDuration();
		}
		// Counts and run time are added as floats and rounded once at the end; distance and
		// calorie stay in the band's hundredth units.
		return new StepData(Math.round(count), miles, calorie, Math.round(time));
	}

	private static List<Integer> daySeries(Calendar start, int days) {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < days; i++) {
			list.add(sum(plusDays(start, i), plusDays(start, i + 1)).getStepNumber());
		}
		return list;
	}

	private static Calendar startOfDay(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	// 相对本周 week 周的周一 0 点
	private static Calendar weekStart(int week) {
		Calendar c = startOfDay(Calendar.getInstance());
		// DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so (value + 5) % 7 is the number of days
		// since Monday: Monday gives 0 and Sunday gives 6. Whole weeks are then added.
		c.add(Calendar.DATE, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) + week * 7);
		return c;
	}

	// 相对本月 month 月的 1 日 0 点
	private static Calendar monthStart(int month) {
		Calendar c = startOfDay(Calendar.getInstance());
		// Moves to day 1 before shifting months, so the result is the first of the target month.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, month);
		return c;
	}

	private static int monthDays(Calendar start) {
		// The actual length of that month, 28 to 31, taken from the start calendar's year and
		// month.
		return start.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static long plusDays(Calendar start, int days) {
		// Clones so the shared start calendar is never changed; adding calendar days keeps
		// midnight across daylight-saving changes.
		Calendar c = (Calendar) start.clone();
		c.add(Calendar.DATE, days);
		return c.getTimeInMillis();
	}
}
