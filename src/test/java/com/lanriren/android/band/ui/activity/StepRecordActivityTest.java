/*
 * Robolectric tests cover the step history screen, using step rows seeded for today, yesterday and
 * the 15th of last month. The day, week and month pickers must show the matching totals and
 * analysis panels. Settling the horizontal scroll on a cell must load that cell's period. Only
 * Back may close the screen. Expected totals depend on the calendar date the tests run on, so
 * sameAsToday decides whether yesterday falls in the same week or month as today.
 */
package com.lanriren.android.band.ui.activity;

import static com.lanriren.android.band.ui.fragment.StepFragmentTest.dayStart;
import static com.lanriren.android.band.ui.fragment.StepFragmentTest.seedDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StepRecordActivityTest {
	/**
	 * Step counts seeded for the three days; the expected totals are sums of them.
	 */
	private static final int TODAY = 4321, YESTERDAY = 1000, LAST_MONTH = 777;
	private StepRecordActivity history;
	/**
	 * Width of one scroll cell in pixels: 72 dp rounded by adding 0.5, so 72 at density 1 and 108
	 * at density 1.5.
	 */
	private int dur;

	/** Today, yesterday and the 15th of last month in the database; the history opened. */
	@Before
	public void open() {
		// With a target of 8000, today's 4321 steps show as 54%, from 4321 / 8000 = 0.540.
		AppConfig.setTarget(8000);
		Db.init(RuntimeEnvironment.getApplication(), "7");
		seedDay(dayStart(0), TODAY, 12345f, 250f, 45);
		seedDay(dayStart(-1), YESTERDAY, 5000f, 70f, 10);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(dayStart(0));
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DAY_OF_MONTH, 15);
		// Moving back one month and then setting day 15 always gives a valid date in the previous
		// month.
		seedDay(c.getTimeInMillis(), LAST_MONTH, 900f, 60f, 5);
		history = Robolectric.buildActivity(StepRecordActivity.class).setup().get();
		// Lets work the screen posts after setup run before any assertion.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		dur = (int) (72 * history.getResources().getDisplayMetrics().density + 0.5f);
	}

	private String text(int id) {
		return ((TextView) history.findViewById(id)).getText().toString();
	}

	private int shown(int id) {
		return history.findViewById(id).getVisibility();
	}

	/**
	 * Tells whether yesterday shares the given field with today; for example on the 1st of a
	 * month, MONTH differs and this gives false.
	 */
	private static boolean sameAsToday(int field) {
		Calendar c = Calendar.getInstance();
		int today = c.get(field);
		c.add(Calendar.DAY_OF_YEAR, -1);
		return c.get(field) == today;
	}

	/** Lets the scroll rest on cell and lifts the finger: the settled cell's period loads. */
	private void settleOn(int cell) {
		View scroll = history.findViewById(R.id.scrollView);
		// Rests a third of the way into the cell, so the position lies inside it rather than on a
		// boundary; with dur 72, cell 10 gives 744.
		scroll.scrollTo(cell * dur + dur / 3, 0);
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pickersShowTheNumbersOfTodayThisWeekAndThisMonth() {
		// Yesterday counts toward the week only in the same calendar week and when today is not
		// Monday, because the screen's week begins on Monday.
		int week = TODAY + (sameAsToday(Calendar.WEEK_OF_YEAR) && Calendar.getInstance().get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY ? YESTERDAY : 0);
		int month = TODAY + (sameAsToday(Calendar.MONTH) ? YESTERDAY : 0);

		assertEquals(TODAY + "", text(R.id.tv_sum_step));
		// Mileage 250 is shown divided by 100.
		assertEquals("2.50", text(R.id.tv_sum_mileage));
		assertEquals("54%", text(R.id.analyse_day_finish_percent));

		history.findViewById(R.id.picker_week).performClick();
		assertEquals(week + "", text(R.id.tv_sum_step));
		// The daily average uses integer division by 7; for example 5321 steps give 760.
		assertEquals(week / 7 + "", text(R.id.analyse_week_daily_step));
		assertEquals(View.VISIBLE, shown(R.id.analyse_week));
		assertEquals(View.GONE, shown(R.id.analyse_day));
		assertEquals(7, ((BarChart) history.findViewById(R.id.chart1)).getData().getXVals().size());

		history.findViewById(R.id.picker_month).performClick();
		assertEquals(month + "", text(R.id.tv_sum_step));
		// The month average divides by 30; for example 5321 steps give 177.
		assertEquals(month / 30 + "", text(R.id.analyse_month_daily_step));
		assertEquals(View.VISIBLE, shown(R.id.analyse_month));
		assertEquals(View.GONE, shown(R.id.analyse_week));

		history.findViewById(R.id.picker_day).performClick();
		assertEquals(TODAY + "", text(R.id.tv_sum_step));
		assertEquals(View.VISIBLE, shown(R.id.analyse_day));
		assertEquals(View.GONE, shown(R.id.analyse_month));
	}

	@Test
	public void settledScrollShowsThePeriodOfItsCell() {
		// the first scroll puts today in the middle; lifting there keeps today
		int day = CommonUtils.getDayofyear();
		// The scroll position in pixels is the day's cell index times the cell width.
		assertEquals(day * dur, history.findViewById(R.id.scrollView).getScrollX());
		settleOn(day);
		assertEquals(TODAY + "", text(R.id.tv_sum_step));
		assertEquals(View.VISIBLE, shown(R.id.analyse_day));
		// one cell back is yesterday (none before 1 January)
		if (day > 0) {
			settleOn(day - 1);
			assertEquals(YESTERDAY + "", text(R.id.tv_sum_step));
			assertEquals("0.70", text(R.id.tv_sum_mileage));
		}

		// After the picker switch, the scroll is rebuilt in month cells.
		history.findViewById(R.id.picker_month).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		int month = CommonUtils.getMonthOfyear();
		if (month > 0) {
			settleOn(month - 1);
			// Last month's cell also includes yesterday when today is the first day of the month.
			assertEquals(LAST_MONTH + (sameAsToday(Calendar.MONTH) ? 0 : YESTERDAY) + "", text(R.id.tv_sum_step));
			assertEquals(View.VISIBLE, shown(R.id.analyse_month));
		}
	}

	@Test
	public void onlyBackLeavesForTheMainScreen() {
		history.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(history.isFinishing());
		history.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(history.isFinishing());
	}
}
