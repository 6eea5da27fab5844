/*
 * Runs a full pull-down over the connected band and compares the stored rows with the band's own
 * tables. The expected result is one Step row per non-empty quarter, one Sleep row per sleep
 * quarter and one Sumstep per day. A second test checks that a destroyed service no longer listens
 * for the disconnect broadcast and that a live one closes its GATT link on it.
 */
package com.lanriren.android.band.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.Sleep;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.Sumstep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import bandstub.BandStandIn;

/** Job 10: a pull-down with a connected band stores the band's data as it sent it. */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest {

	/**
	 * Local midnight n days ago in the default time zone, the form stored start times take.
	 */
	static long dayStart(int n) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, -n);
		return c.getTimeInMillis();
	}

	@Test
	public void pullDownStoresTheBandsStepsSleepAndTotals() throws Exception {
		Db.init(RuntimeEnvironment.getApplication(), "1");
		BandStandIn band = ConnectedBand.connect();
		// Connecting sets the band's clock, whose first three bytes must equal today's date
		// values.
		assertArrayEquals(new byte[] { (byte) band.date(0)[0], (byte) band.date(0)[1], (byte) band.date(0)[2] },
				Arrays.copyOf(band.clock, 3));

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("broadcast_update_data"));
		// Waits for the service's re-update broadcast, which the test takes as the end of the
		// sync.
		TestSupport.await(() -> ConnectedBand.sent("broadcast_re_update_data"));

		Map<Long, Integer> steps = new HashMap<Long, Integer>();
		int sleeps = 0;
		for (int n = 0; n < BandStandIn.DAYS; n++) {
			for (int q = 0; q < 96; q++) {
				// Quarters with zero steps should have no row, so only positive counts go into the
				// map.
				if (band.steps[n][q] > 0) {
					steps.put(dayStart(n) + q * 900000L, band.steps[n][q]);
				}
				sleeps += band.sleep[n][q] != null ? 1 : 0;
			}
		}
		List<Step> stepRows = Db.daoSession.getStepDao().loadAll();
		assertEquals(steps.size(), stepRows.size());
		for (Step s : stepRows) {
			// Unboxing throws if a row's start time is not a quarter the band reported.
			int count = steps.get(s.getStartTime());
			assertEquals(count, s.getCount());
			// Calorie is 4 per step and distance is count × 7 / 100 in integer division; e.g. 1337
			// steps give 5348 and 93.
			assertEquals(count * 4, s.getCalorie(), 0);
			assertEquals(count * 7 / 100, s.getDistance(), 0);
		}
		List<Sleep> sleepRows = Db.daoSession.getSleepDao().loadAll();
		assertEquals(sleeps, sleepRows.size());
		for (Sleep s : sleepRows) {
			if (s.getStartTime() == dayStart(1)) {
				assertEquals(Arrays.toString(band.sleep[1][0]), s.getValue());
			}
		}
		List<Sumstep> sums = Db.daoSession.getSumstepDao().loadAll();
		assertEquals(BandStandIn.DAYS, sums.size());
		for (int n = 0; n < BandStandIn.DAYS; n++) {
			Sumstep day = null;
			for (Sumstep s : sums) {
				// Keeps the last row whose time equals that day's midnight.
				day = s.getTime() == dayStart(n) ? s : day;
			}
			assertNotNull(day);
			int[] t = band.totals(n);
			assertEquals(t[0], day.getCount(), 0);
			assertEquals(t[1], day.getCalorie(), 0);
			assertEquals(t[2], day.getMileage(), 0);
			assertEquals(t[3], day.getRunDuration(), 0);
		}
	}

	@Test
	public void disconnectClosesTheLinkAndADestroyedServiceHearsNoMore() throws Exception {
		Intent disconnect = new Intent("broadcast_disconnect");
		Robolectric.buildService(BluetoothLeService.class).create().destroy();
		// After destroy the service must have unregistered its receiver.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(disconnect));
		ConnectedBand.connect();
		RuntimeEnvironment.getApplication().sendBroadcast(disconnect);
		TestSupport.await(() -> shadowOf(shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BandStandIn.ADDRESS)).getBluetoothGatts().get(0)).isClosed());
	}
}
