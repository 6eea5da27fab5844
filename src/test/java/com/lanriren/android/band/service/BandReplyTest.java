/*
 * Pushes hand-built packets through a connected BandStandIn and reads what the service stored back
 * from the Step, Sleep and Sumstep tables. Each test first initialises Db with "1" and connects
 * through ConnectedBand.
 */
package com.lanriren.android.band.service;

import static bandstub.BandStandIn.packet;
import static org.junit.Assert.assertEquals;

import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.Sleep;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.Sumstep;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.List;

import bandstub.BandStandIn;

/** The service's reading of what the band sends: quarter records, today's totals, history. */
@RunWith(RobolectricTestRunner.class)
public class BandReplyTest {
	private BandStandIn band;

	@Before
	public void connect() throws Exception {
		Db.init(RuntimeEnvironment.getApplication(), "1");
		band = ConnectedBand.connect();
	}

	@Test
	public void quarterRecordsKeepFinishedStepsAndSleep() {
		// date(1) and date(0) give the three date values for yesterday and today that the packets
		// below carry.
		int[] y = band.date(1);
		int[] t = band.date(0);
		band.push(packet(0x43, 0xf0, y[0], y[1], y[2], 10, 0x00, 0x10, 0x27, 0x39, 0x05, 0x2c, 0x01),
				packet(0x43, 0xf0, y[0], y[1], y[2], 11, 0x00), // no steps
				packet(0x43, 0xf0, t[0], t[1], t[2], DateUtil.getCurrentDateHm(), 0x00, 4, 0, 100, 0, 7, 0), // quarter not over
				packet(0x43, 0xf0, y[0], y[1], y[2], 12, 0xff, 0x80, 1, 2, 3, 10, 11, 0x85, 9));

		// Only the first yesterday record becomes a step row; the empty quarter and today's
		// unfinished quarter are dropped, and the fourth record lands in the sleep table.
		List<Step> steps = Db.daoSession.getStepDao().loadAll();
		assertEquals(1, steps.size());
		// Start is quarter index times 900000 ms (15 minutes), so quarter 10 starts 2.5 hours
		// after yesterday's midnight.
		assertEquals(BandSyncTest.dayStart(1) + 10 * 900000L, (long) steps.get(0).getStartTime());
		assertEquals(1337, steps.get(0).getCount());
		assertEquals(10000, steps.get(0).getCalorie(), 0);
		assertEquals(300, steps.get(0).getDistance(), 0);
		List<Sleep> sleep = Db.daoSession.getSleepDao().loadAll();
		assertEquals(1, sleep.size());
		assertEquals(BandSyncTest.dayStart(1) + 12 * 900000L, (long) sleep.get(0).getStartTime());
		assertEquals("[0, 1, 2, 3, 10, 11, 5, 9]", sleep.get(0).getValue());
	}

	@Test
	public void totalsOfTodayAndHistoryDaysWithDistance() throws Exception {
		// The first packet yields today's totals and the next four describe two history days in
		// pairs; the second day is dropped, leaving two rows.
		band.push(packet(0x48, 0x01, 0x86, 0xa0, 0, 0, 0, 0x00, 0x0f, 0x42, 0x00, 0x1b, 0x58, 0, 95),
				packet(0x07, 0, 5, 0x26, 0x03, 0x05, 0x00, 0x30, 0x39, 0, 0, 0, 0x00, 0x01, 0xf4),
				packet(0x07, 1, 5, 0x26, 0x03, 0x05, 0x00, 0x03, 0xe8, 0x01, 0x2c),
				packet(0x07, 0, 6, 0x26, 0x03, 0x04, 0, 0, 100, 0, 0, 0, 0, 0, 4),
				packet(0x07, 1, 6, 0x26, 0x03, 0x04, 0, 0, 0, 0, 10)); // no distance: not kept

		List<Sumstep> sums = Db.daoSession.getSumstepDao().loadAll();
		assertEquals(2, sums.size());
		// The test does not rely on loadAll's order: it picks today by its midnight timestamp, and
		// the other row is the history day.
		Sumstep today = sums.get(0).getTime() == BandSyncTest.dayStart(0) ? sums.get(0) : sums.get(1);
		Sumstep day = sums.get(0) == today ? sums.get(1) : sums.get(0);
		assertEquals(100000, today.getCount(), 0);
		assertEquals(3906, today.getCalorie(), 0);
		assertEquals(7000, today.getMileage(), 0);
		assertEquals(95, today.getRunDuration(), 0);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-03-05").getTime(), (long) day.getTime());
		assertEquals(12345, day.getCount(), 0);
		assertEquals(500, day.getCalorie(), 0);
		assertEquals(1000, day.getMileage(), 0);
		assertEquals(300, day.getRunDuration(), 0);
	}
}
