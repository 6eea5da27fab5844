/*
 * Robolectric tests drive the alarm screen, its edit screen and the call and text alerts against a
 * BandStandIn returned by ConnectedBand.connect(). Each test acts through real views and then
 * polls the band's recorded state (alarms, received commands, reminder value, texts) with
 * TestSupport.await, because the exchange with the band finishes asynchronously. The two helpers
 * read an alarm row's time as the adapter renders it and look for an exact command among
 * everything the band has received. The first test also runs the screen before any band is
 * connected, to pin down the disconnected behaviour.
 */
package com.lanriren.android.band.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.bean.AlarmClock;
import com.lanriren.android.band.service.ConnectedBand;
import com.lanriren.android.band.sqlite.AlarmDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import bandstub.BandStandIn;
import start.StartApp;

/** Jobs 11, 12: alarms read from and written to the band, reminder switches, pushes and alerts. */
@RunWith(RobolectricTestRunner.class)
public class AlarmBandTest {

	/**
	 * Asks the adapter for a fresh row view, passing no view to reuse, so the text is what the
	 * adapter would render now rather than what an on-screen row last showed.
	 */
	private static String time(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_alarm_time)).getText().toString();
	}

	/**
	 * Compares by content with Arrays.equals, since == on arrays only compares identity; an empty
	 * received list gives false.
	 */
	private static boolean received(BandStandIn band, byte[] command) {
		for (byte[] c : band.received) {
			if (Arrays.equals(command, c)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void editedAlarmIsWrittenToTheBand() throws Exception {
		// Without a connected band the hint stays visible and tapping a row must not open the
		// editor.
		AlarmClockActivity off = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
		assertEquals(View.VISIBLE, off.findViewById(R.id.tv_toast).getVisibility());
		ListView offList = (ListView) off.findViewById(R.id.alarm_listview);
		offList.getAdapter().getView(0, null, offList).performClick();
		assertNull(shadowOf(off).getNextStartedActivityForResult());

		final BandStandIn band = ConnectedBand.connect();
		ActivityController<AlarmClockActivity> screen = Robolectric.buildActivity(AlarmClockActivity.class).setup();
		AlarmClockActivity a = screen.get();
		ListView list = (ListView) a.findViewById(R.id.alarm_listview);
		// Row 0 only shows 07:30 once the alarms have been read from the band, so the edit must
		// wait for it.
		TestSupport.await(() -> "07:30".equals(time(list, 0)));
		list.getAdapter().getView(0, null, list).performClick();
		ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1008, edit.requestCode);
		AlarmEditActivity e = Robolectric.buildActivity(AlarmEditActivity.class, edit.intent).setup().get();
		TimePicker tp = (TimePicker) e.findViewById(R.id.tp_alarm_time);
		tp.setCurrentHour(21);
		tp.setCurrentMinute(45);
		((ViewGroup) e.findViewById(R.id.ll_alarm_days)).getChildAt(5).performClick(); // Sat
		e.findViewById(R.id.btn_alarm_save).performClick();
		assertTrue(e.isFinishing());

		// The write is asynchronous, so the test waits for the band's first alarm hour before
		// checking the exact packet.
		TestSupport.await(() -> band.alarms[0][1] == 21);
		assertTrue(received(band, BandStandIn.packet(0x23, 0, 1, 0x21, 0x45, 1, 1, 1, 1, 1, 1, 0)));
		// The second alarm must be untouched by editing the first; the same values show up read
		// back as 21:15 in the next test.
		assertArrayEquals(new int[] { 0, 21, 15, 0, 0, 0, 0, 0, 1, 1 }, band.alarms[1]);
		// Delivering RESULT_OK for the edit request is what makes the list reload and show the new
		// time.
		shadowOf(a).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("21:45", time(list, 0));
		screen.destroy();
		// Destroying the screen must unregister its update_alarm_broadcast receiver, or it would
		// outlive the activity.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent("update_alarm_broadcast")));
	}

	@Test
	public void bandAlarmsAreShownAndReminderSwitchesSendTheirCode() throws Exception {
		final BandStandIn band = ConnectedBand.connect();
		AlarmClockActivity a = Robolectric.buildActivity(AlarmClockActivity.class).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.tv_toast).getVisibility());
		// Alarms reach the local database only after the band reply is handled and this broadcast
		// sent; the reads below depend on that order.
		TestSupport.await(() -> ConnectedBand.sent("update_alarm_broadcast"));
		AlarmClock second = new AlarmDBHelper(RuntimeEnvironment.getApplication()).getAlarms().get(1);
		assertEquals(2, second.id);
		assertEquals(21, second.timeHour);
		assertEquals(15, second.timeMinute);
		// Any one of these being true fails the test: the alarm must be disabled and must not
		// repeat on days 0 or 4.
		assertFalse(second.isEnabled || second.getRepeatingDay(0) || second.getRepeatingDay(4));
		assertTrue(second.getRepeatingDay(5) && second.getRepeatingDay(6));
		assertEquals("21:15", time((ListView) a.findViewById(R.id.alarm_listview), 1));

		ToggleButton call = (ToggleButton) a.findViewById(R.id.incoming_telegram);
		ToggleButton message = (ToggleButton) a.findViewById(R.id.incoming_massage);
		// The reminder value acts as two bits, with the call switch worth 1 and the message switch
		// worth 2, so the sequence traced below is 0, 1, 3, 2, 0.
		call.performClick();
		TestSupport.await(() -> band.reminder == 1);
		message.performClick();
		TestSupport.await(() -> band.reminder == 3);
		// A freshly built screen must show both switches on, so their state persists beyond the
		// activity instance that set it.
		View reopened = Robolectric.buildActivity(AlarmClockActivity.class).setup().get().getWindow().getDecorView();
		assertTrue(((ToggleButton) reopened.findViewById(R.id.incoming_telegram)).isChecked() && ((ToggleButton) reopened.findViewById(R.id.incoming_massage)).isChecked());
		call.performClick();
		TestSupport.await(() -> band.reminder == 2);
		message.performClick();
		TestSupport.await(() -> band.reminder == 0);
	}

	@Test
	public void callAndMessageAlertsAndNumbersReachTheBand() throws Exception {
		final BandStandIn band = ConnectedBand.connect();
		// The caller's number must reach the band as text, followed by an alert command.
		StartApp.call("13800001234");
		TestSupport.await(() -> "13800001234".equals(band.texts[0]));
		assertTrue(received(band, BandStandIn.packet(0x4D, 0x00, 0x0B)));
		StartApp.sms("10086", "hello");
		TestSupport.await(() -> "10086".equals(band.texts[1]));
		// The message alert differs from the call alert only in its second byte.
		assertTrue(received(band, BandStandIn.packet(0x4D, 0x01, 0x0B)));
	}
}
