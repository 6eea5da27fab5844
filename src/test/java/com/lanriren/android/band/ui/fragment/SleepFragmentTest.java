/*
 * One Robolectric test hosts SleepFragment in a bare FragmentActivity. The fragment must show the
 * empty state from an empty database, then, after the reload broadcast, show last night's totals
 * built from stored sleep rows. Each row holds a quarter hour at a given day offset and hour, and
 * rows from an earlier night must not be counted.
 */
package com.lanriren.android.band.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Sleep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepFragmentTest {

	private static void sleep(int day, int hour, int minute, String value) {
		// Each row's time is the day and hour plus the given minutes; insertOrReplace means a
		// second row at the same time replaces the first.
		Db.daoSession.getSleepDao().insertOrReplace(new Sleep(DbData.getTimeMillis(day, hour) + minute * 60000L, value, "band"));
	}

	private static String text(FragmentActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsLastNightFromStoredRowsAndReloadsAfterSync() throws Exception {
		Db.init(RuntimeEnvironment.getApplication(), "1");
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SleepFragment()).commit();
		// Runs the commit at once, so the fragment's views exist for the assertions below.
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_sleep_none).getVisibility());
		assertEquals("0:00", text(activity, R.id.tv_sleep_total));

		// 昨晚 23:00 起 4 刻钟深睡，1:00 起 2 刻钟浅睡，1:30 醒；前天晚上的不算
		for (int q = 0; q < 4; q++) {
			sleep(-1, 23, q * 15, "[0, 0, 0, 0, 0, 0, 0, 0]");
		}
		sleep(0, 1, 0, "[3, 3, 3, 3, 3, 3, 3, 3]");
		sleep(0, 1, 15, "[5, 5, 5, 5, 5, 5, 5, 5]");
		sleep(0, 1, 30, "[12, 12, 12, 12, 12, 12, 12, 12]");
		// Dated at 2:00 one day back, this row is outside last night's window, so it must add
		// nothing.
		sleep(-1, 2, 0, "[0, 0, 0, 0, 0, 0, 0, 0]");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_re_update_data"));
		// The deep quarters give 4 × 15 = 1:00 and the light quarters give 2 × 15 = 0:30, for a
		// total of 1:30.
		TestSupport.await(() -> "1:30".equals(text(activity, R.id.tv_sleep_total)));
		assertEquals("1:00", text(activity, R.id.tv_sleep_deep));
		assertEquals("0:30", text(activity, R.id.tv_sleep_light));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_sleep_none).getVisibility());
	}
}
