/*
 * Writes Step, Sumstep and Sleep rows straight into the database and checks DbData's queries over
 * them: the day count, day totals, hourly and per-minute series, week and month series and sums,
 * averaged analysis and sleep summaries. Day offsets are relative to today, negative for the past.
 */
package com.lanriren.android.band.sqlite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanriren.android.band.bean.AnalyseInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbDataTest {
	private static final long MIN = 60 * 1000;

	@Before
	public void setUp() {
		Db.init(RuntimeEnvironment.getApplication(), "1");
	}

	private static void step(long time, int count) {
		Db.daoSession.getStepDao().insertOrReplace(new Step(time, count, 0, 0, 123, "band", false));
	}

	private static void day(int day, float count, float calorie, float mileage, float minutes) {
		Db.daoSession.getSumstepDao().insertOrReplace(new Sumstep(DbData.getTimeMillis(day, 0), count, calorie, mileage, minutes, "band"));
	}

	@Test
	public void sumsAndSeriesByDayWeekAndMonth() {
		// The expected day number is 30 with no rows and with a 40-day-old row, 3 after a row 3
		// days back, and 0 once today has a row; zero-count rows count too.
		assertEquals(30, DbData.getDataDayNumber());
		step(DbData.getTimeMillis(-40, 10), 0);
		assertEquals(30, DbData.getDataDayNumber());
		step(DbData.getTimeMillis(-3, 23), 0);
		assertEquals(3, DbData.getDataDayNumber());

		// 今天：每刻钟的步数和当天合计
		long today = DbData.getTimeMillis(0, 0);
		step(today + 15 * MIN, 150);
		step(today + 90 * MIN, 200);
		step(today + 105 * MIN, 300);
		day(0, 650, 1234, 4567, 25);
		assertEquals(0, DbData.getDataDayNumber());
		StepData total = DbData.getDayTotalData(0);
		assertEquals(650, total.getStepNumber());
		assertEquals(4567f, total.getStepMiles(), 0);
		assertEquals(1234f, total.getStepCalorie(), 0);
		assertEquals(25, total.getStepTime());
		assertEquals(650, DbData.getDbstepNumber(0));
		List<Integer> hours = DbData.getDbHourStep(0);
		// Hour 0 holds the 150 at 0:15, and hour 1 holds 200 + 300 from 1:30 and 1:45.
		assertEquals(Arrays.asList(150, 500, 0), hours.subList(0, 3));
		assertEquals(24, hours.size());
		// The 150 steps at 0:15 spread evenly over that quarter, 10 per minute for minutes 15 to
		// 29.
		float[] minutes = DbData.getDbMinuteStep(0);
		assertEquals(0f, minutes[14], 0);
		assertEquals(10f, minutes[15], 0.001);
		assertEquals(10f, minutes[29], 0.001);
		assertEquals(0f, minutes[30], 0);
		assertEquals(DbData.getTimeLong("2026-12-16 00:00:00"), DbData.getTimeYYYMMDD(DbData.getTimeLong("2026-12-16 13:45:10")));

		// 上周：周一和周日；上周一 10:00 一刻钟 1800 步（每分钟 120 步，高强度 15 分钟）
		Calendar c = Calendar.getInstance();
		// Offset to last week's Monday, with DAY_OF_WEEK 1 for Sunday; e.g. on a Wednesday (4),
		// -((4 + 5) % 7) - 7 = -9.
		int monday = -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 7;
		day(monday, 1000, 0, 7000, 0);
		day(monday + 6, 2000, 0, 0, 0);
		step(DbData.getTimeMillis(monday, 10), 1800);
		assertEquals(Arrays.asList(1000, 0, 0, 0, 0, 0, 2000), DbData.getWeekStep(-1));
		assertEquals(3000, DbData.getStepSum(2, -1));
		assertEquals(7000f, DbData.getDbstepNumberweek(-1).getStepMiles(), 0);
		AnalyseInfo week = DbData.getAverageAnalyseInfo(2, -1);
		assertEquals(2, week.getHighIntstyTime());
		assertEquals(10f, week.getDistan(), 0);
		assertEquals(1800 * 65 * 0.0005f / 7, week.getEnergy(), 0.01);

		// 前两个月：1 日和最后一天（上周不会落在这个月里）
		c.setTimeInMillis(today);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -2);
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Day offset of the first of the month two months back, rounded so that a daylight-saving
		// hour cannot shift it.
		int first = (int) Math.round((c.getTimeInMillis() - today) / 86400000d);
		day(first, 50, 0, 0, 0);
		day(first + days - 1, 70, 0, 0, 0);
		// The first of the following month must stay out of month -2, so the sum stays 50 + 70.
		day(first + days, 999, 0, 0, 0);
		List<Integer> month = DbData.getMonthStep(-2);
		assertEquals(days, month.size());
		assertEquals(50, (int) month.get(0));
		assertEquals(70, (int) month.get(days - 1));
		assertEquals(120, DbData.getStepSum(3, -2));
		assertEquals(120, DbData.getDbstepNumberMonth(-2).getStepNumber());
	}

	@Test
	public void sleepValueZeroIsDeepOneToNineLightTenAndAboveAwake() {
		// 昨晚 23:00 一刻钟，深睡 2 个值，浅睡 4 个，清醒 2 个；18:00 前和 12:00 后的不算
		Db.daoSession.getSleepDao().insertOrReplace(new Sleep(DbData.getTimeMillis(-1, 23), "[0, 1, 9, 10, 0, 1, 9, 10]", "band"));
		Db.daoSession.getSleepDao().insertOrReplace(new Sleep(DbData.getTimeMillis(-1, 17), "[0, 0, 0, 0, 0, 0, 0, 0]", "band"));
		Db.daoSession.getSleepDao().insertOrReplace(new Sleep(DbData.getTimeMillis(0, 12), "[0, 0, 0, 0, 0, 0, 0, 0]", "band"));
		// 6 个值 = 11.25 分钟，深睡 3.75 分钟
		assertArrayEquals(new int[]{11, 4, 7}, DbData.getSleepSummary(0));
		List<Integer> quarters = DbData.getSleepQuarters(0);
		// 72 quarters make 18 hours; the 23:00 row at index 20 places index 0 at 18:00 the evening
		// before.
		assertEquals(72, quarters.size());
		assertEquals(6, (int) quarters.get(20));
		assertEquals(0, (int) quarters.get(0));
		assertArrayEquals(new int[]{0, 0, 0}, DbData.getSleepSummary(-1));
	}
}
