/*
 * Brings BluetoothLeService up connected to BandStandIn. It installs the band, creates the
 * service, stores the band's address under connecting_macs and broadcasts broadcast_connecting. It
 * then waits until is_connected is true and the band has a clock. prefs and sent give tests the
 * same preferences file and a check for broadcast actions.
 */
package com.lanriren.android.band.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lanriren.android.band.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import bandstub.BandStandIn;

import static org.robolectric.Shadows.shadowOf;

/** For the band tests: the service running and connected to the stand-in band, as after binding. */
public class ConnectedBand {
	public static BandStandIn connect() throws Exception {
		BandStandIn band = BandStandIn.install();
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(BluetoothLeService.class).create();
		final SharedPreferences share = prefs();
		// commit writes the address synchronously, before the broadcast is sent.
		share.edit().putString("connecting_macs", BandStandIn.ADDRESS).commit();
		app.sendBroadcast(new Intent("broadcast_connecting"));
		TestSupport.await(() -> share.getBoolean("is_connected", false) && band.clock != null);
		return band;
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
	}

	public static boolean sent(String action) {
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}
}
