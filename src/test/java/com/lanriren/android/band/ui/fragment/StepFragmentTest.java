package com.lanriren.android.band.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.Sumstep;
import com.lanriren.android.band.ui.activity.StepRecordActivity;
import com.lanriren.android.band.ui.activity.TargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StepFragmentTest {

	/** 00:00 of the day offset days from today, as the pages' offsets count. */
	public static long dayStart(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, offset);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** A day as the band stores it: its total row and its quarters, 1000 steps of them at 14:00. */
	public static void seedDay(long day, int count, float calorie, float mile, int minutes) {
		Sumstep sum = new Sumstep();
		sum.setTime(day);
		sum.setCount(count);
		sum.setCalorie(calorie);
		sum.setMileage(mile);
		sum.setRunDuration(minutes);
		sum.setDevice("band");
		Db.daoSession.getSumstepDao().insertOrReplace(sum);
		long[] at = { day + 9 * 3600000L, day + 14 * 3600000L };
		int[] counts = { count - 1000, 1000 };
		for (int i = 0; i < 2; i++) {
			Step step = new Step();
			step.setStartTime(at[i]);
			step.setCount(counts[i]);
			step.setCalorie(i == 0 ? calorie - 100 : 100);
			step.setDistance(i == 0 ? mile - 50 : 50);
			step.setActiveTime(i == 0 ? minutes - 15 : 15);
			step.setDevice("band");
			step.setIsSync(true);
			Db.daoSession.getStepDao().insertOrReplace(step);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static StepFragment openPage() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		StepFragment page = new StepFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		return page;
	}

	private static void drag(View v, float fromY, float toY) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void stepPageShowsTodayFromTheDatabaseAndOpensGoalShareAndHistory() {
		Application app = RuntimeEnvironment.getApplication();
		AppConfig.setTarget(8000);
		AppContext.isfirst = true; // history already downloaded: a pull asks the band
		Db.init(app, "7");
		seedDay(dayStart(0), 4321, 12345f, 250f, 45);
		View v = openPage().getView();

		assertEquals("4321", text(v, R.id.textView_stepcount));
		assertEquals("2.50", text(v, R.id.tv1));
		assertEquals("123.45", text(v, R.id.tv2));
		assertEquals("45", text(v, R.id.tv3));
		assertEquals("8000", text(v, R.id.textView_goalstep));
		List<BarEntry> hours = ((BarChart) v.findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getYVals();
		assertEquals(24, hours.size());
		assertEquals(3321f, hours.get(9).getVal(), 0f);
		assertEquals(1000f, hours.get(14).getVal(), 0f);
		// opening starts a refresh; without a bound band it says so
		assertEquals(app.getString(R.string.Youhavenboundadevice), ShadowToast.getTextOfLatestToast());

		v.findViewById(R.id.iv_edit_step).performClick();
		Intent goal = shadowOf(app).getNextStartedActivity();
		assertEquals(TargetActivity.class.getName(), goal.getComponent().getClassName());
		assertEquals(1, goal.getIntExtra("flag", 0));
		v.findViewById(R.id.iv_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

		// pull up at the bottom of the page opens the history
		XRefreshView pull = (XRefreshView) v.findViewById(R.id.custom_view);
		View content = pull.getChildAt(pull.getChildCount() - 1);
		content.scrollTo(0, ((ViewGroup) content).getChildAt(0).getHeight());
		drag(pull, 600, 200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(StepRecordActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withABoundBandAPullAsksItToSyncAndTheSyncReloadsThePage() {
		Application app = RuntimeEnvironment.getApplication();
		AppContext.isfirst = true;
		app.getSharedPreferences("share_file_name", 0).edit().putString("connecting_macs", "C0:11:22:33:44:55").commit();
		Db.init(app, "7");
		StepFragment page = openPage();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("broadcast_update_data", sent.get(sent.size() - 1).getAction());

		seedDay(dayStart(0), 2500, 900f, 120f, 20);
		app.sendBroadcast(new Intent("broadcast_re_update_data"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2500", text(page.getView(), R.id.textView_stepcount));
		assertEquals(1500f, ((BarChart) page.getView().findViewById(R.id.chart1)).getData().getDataSetByIndex(0).getYVals().get(9).getVal(), 0f);
	}
}
