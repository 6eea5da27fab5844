/*
 * Robolectric tests cover the band list screen: finding and binding the band a scan reports,
 * unbinding it, and the state message shown when Bluetooth is off or absent. Binding is checked
 * through three shared-preference keys, the static AppContext.is_band_mac flag and the broadcasts
 * ConnectedBand records as sent. A second screen instance then checks that it shows the bound band
 * and can clear it.
 */
package com.lanriren.android.band.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.service.ConnectedBand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import bandstub.BandStandIn;

/** Job 9: bind the band the scan finds, unbind it; no Bluetooth or Bluetooth off are told. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

	@Test
	public void tapOnTheFoundBandBindsItAndUnbindClearsIt() throws Exception {
		// Installing BandStandIn is what lets the scan report exactly one device.
		BandStandIn.install();
		DeviceListActivity a = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_devices);
		TestSupport.await(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(BandStandIn.NAME, ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
		assertEquals(BandStandIn.ADDRESS, ((TextView) row.findViewById(R.id.tv_device_address)).getText().toString());

		// A single item click does the whole bind: it stores the address and name, sets the flag,
		// sends both broadcasts and closes the screen.
		list.performItemClick(row, 0, 0);
		SharedPreferences share = ConnectedBand.prefs();
		assertEquals(BandStandIn.ADDRESS, share.getString("connecting_macs", null));
		assertEquals(BandStandIn.ADDRESS, share.getString("bind_device_mac", null));
		assertEquals(BandStandIn.NAME, share.getString("connecting_names", null));
		assertTrue(AppContext.is_band_mac);
		assertTrue(ConnectedBand.sent("broadcast_connecting") && ConnectedBand.sent("broadcast_bind_success"));
		assertTrue(a.isFinishing());
		// The flag is static, so it is reset here to keep it from leaking into later tests in the
		// same process.
		AppContext.is_band_mac = false;

		DeviceListActivity b = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		View bound = b.findViewById(R.id.ll_bound);
		assertEquals(View.VISIBLE, bound.getVisibility());
		b.findViewById(R.id.btn_unbind).performClick();
		assertTrue(ConnectedBand.sent("broadcast_disconnect"));
		// The fallback passed is "", so these hold whether unbinding removes the keys or stores
		// empty strings.
		assertEquals("", share.getString("bind_device_mac", ""));
		assertEquals("", share.getString("connecting_macs", ""));
		assertEquals(View.GONE, bound.getVisibility());
	}

	@Test
	public void saysWhenBluetoothIsOffOrMissing() {
		// The adapter is disabled first, while Bluetooth still counts as supported; the
		// missing-adapter message is checked after that.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		DeviceListActivity off = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(off.getString(R.string.band_bluetooth_off), ((TextView) off.findViewById(R.id.tv_scan_state)).getText().toString());
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		DeviceListActivity none = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(none.getString(R.string.band_no_bluetooth), ((TextView) none.findViewById(R.id.tv_scan_state)).getText().toString());
	}
}
