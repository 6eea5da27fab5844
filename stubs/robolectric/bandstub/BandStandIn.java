package bandstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in of the band for Robolectric runs (a device can't be had). install() turns Robolectric's
 * Bluetooth adapter on, lets every LE scan find the band, and when the app connects
 * (device.connectGatt) answers as the band: connected, the Nordic UART service discovered, and
 * each command written to it answered on the main looper through the GATT callback's
 * onCharacteristicChanged, from a small band held in memory (clock, three days of quarter-hour
 * steps and sleep, three alarms, reminder switches). Packets are 16 bytes: 15 and their sum.
 */
public class BandStandIn {
	public static final String NAME = "Band";
	public static final String ADDRESS = "C8:0F:10:2A:3B:4C";
	public static final int DAYS = 3;
	private static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** steps[n][q]: steps in quarter q of the day n days ago (0 today: finished quarters only) */
	public final int[][] steps = new int[DAYS][96];
	/** sleep[n][q]: the 8 sleep values of that quarter (0 deep, 1-9 light, 10+ awake), null awake */
	public final int[][][] sleep = new int[DAYS][96][];
	/** alarms[i]: on (1/0), hour, minute (BCD in the packets), Mon..Sun (1/0) */
	public final int[][] alarms = { { 1, 7, 30, 1, 1, 1, 1, 1, 0, 0 }, { 0, 21, 15, 0, 0, 0, 0, 0, 1, 1 },
			{ 0, 6, 0, 0, 0, 0, 0, 0, 0, 0 } };
	/** last reminder switch code (0x60), -1 before any */
	public int reminder = -1;
	/** last text pushed (0x4D): [0] the caller's number, [1] the message sender's */
	public final String[] texts = new String[2];
	/** time last set (0x01): BCD yy MM dd HH mm ss */
	public byte[] clock;
	/** every command received, checksum included */
	public final List<byte[]> received = new ArrayList<byte[]>();
	/** today's first quarter not yet finished when the band was made */
	public final int quarterNow;
	private final Calendar today = Calendar.getInstance();
	private final Handler main = new Handler(Looper.getMainLooper());
	private Link link;

	private BandStandIn() {
		quarterNow = (today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE)) / 15;
		for (int n = 0; n < DAYS; n++) {
			for (int q = 0; q < (n == 0 ? quarterNow : 96); q++) {
				if (q < 28 || q >= 88) { // 22:00 .. 7:00 asleep
					sleep[n][q] = new int[8];
					for (int i = 0; i < 8; i++) {
						sleep[n][q][i] = (q * 3 + i * 5 + n) % 14;
					}
				} else {
					steps[n][q] = (q * 37 + n * 11) % 9 * 60;
				}
			}
		}
	}

	public static BandStandIn install() {
		final BandStandIn band = new BandStandIn();
		Application app = RuntimeEnvironment.getApplication();
		final BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		final BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(gatt -> band.new Link(gatt));
		// the band advertises: a screen that scans when it resumes finds it
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityResumed(Activity a) {
				band.main.post(() -> {
					for (BluetoothAdapter.LeScanCallback cb : shadowOf(adapter).getLeScanCallbacks()) {
						cb.onLeScan(device, -60, new byte[0]);
					}
				});
			}
			public void onActivityCreated(Activity a, Bundle b) { }
			public void onActivityStarted(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivityStopped(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		return band;
	}

	/** the band sends packets of its own accord (on the main thread) */
	public void push(byte[]... packets) {
		link.send(Arrays.asList(packets));
	}

	/** 15 bytes (missing ones 0) and their sum */
	public static byte[] packet(int... b) {
		byte[] p = new byte[16];
		int sum = 0;
		for (int i = 0; i < b.length; i++) {
			p[i] = (byte) b[i];
			sum += p[i] & 0xff;
		}
		p[15] = (byte) sum;
		return p;
	}

	/** day n's date in BCD: yy, MM, dd */
	public int[] date(int n) {
		Calendar c = (Calendar) today.clone();
		c.add(Calendar.DATE, -n);
		return new int[] { bcd(c.get(Calendar.YEAR) % 100), bcd(c.get(Calendar.MONTH) + 1), bcd(c.get(Calendar.DATE)) };
	}

	private static int bcd(int v) {
		return v / 10 * 16 + v % 10;
	}

	/** day n: steps, calories and distance (hundredths), active minutes */
	public int[] totals(int n) {
		int[] t = new int[4];
		for (int q = 0; q < 96; q++) {
			t[0] += steps[n][q];
			t[1] += steps[n][q] * 4;
			t[2] += steps[n][q] * 7 / 100;
		}
		t[3] = t[0] / 120;
		return t;
	}

	private boolean hasData(int n) {
		for (int q = 0; q < 96; q++) {
			if (steps[n][q] > 0 || sleep[n][q] != null) {
				return true;
			}
		}
		return false;
	}

	/** the band's answer to one command */
	private List<byte[]> answer(byte[] c) {
		List<byte[]> out = new ArrayList<byte[]>();
		int sum = 0;
		for (int i = 0; i < c.length - 1; i++) {
			sum += c[i] & 0xff;
		}
		if (c.length < 2 || (byte) sum != c[c.length - 1]) {
			return out;
		}
		received.add(c);
		int a = c[1] & 0xff;
		switch (c[0] & 0xff) {
		case 0x01:
			clock = Arrays.copyOfRange(c, 1, 7);
			out.add(packet(0x01));
			break;
		case 0x46:
			int bits = 0;
			for (int n = 0; n < DAYS; n++) {
				bits |= hasData(n) ? 1 << n : 0;
			}
			out.add(packet(0x46, bits >>> 24, bits >> 16, bits >> 8, bits));
			break;
		case 0x48:
			int[] t = totals(0);
			out.add(packet(0x48, t[0] >> 16, t[0] >> 8, t[0], 0, 0, 0, t[1] >> 16, t[1] >> 8, t[1], t[2] >> 16, t[2] >> 8, t[2], t[3] >> 8, t[3]));
			break;
		case 0x43:
			if (a < DAYS) {
				int[] d = date(a);
				for (int q = 0; q < (a == 0 ? quarterNow : 96); q++) {
					int[] s = sleep[a][q];
					int st = steps[a][q];
					out.add(s != null ? packet(0x43, 0xf0, d[0], d[1], d[2], q, 0xff, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7])
							: packet(0x43, 0xf0, d[0], d[1], d[2], q, 0x00, st * 4, st * 4 >> 8, st, st >> 8, st * 7 / 100, st * 7 / 100 >> 8));
				}
			}
			if (a == 0 || a >= DAYS) { // today ends before quarter 0x5F; no such day
				out.add(packet(0x43, 0xff));
			}
			break;
		case 0x07:
			if (a < DAYS) {
				int[] d = date(a);
				int[] h = totals(a);
				out.add(packet(0x07, 0, a, d[0], d[1], d[2], h[0] >> 16, h[0] >> 8, h[0], 0, 0, 0, h[1] >> 16, h[1] >> 8, h[1]));
				out.add(packet(0x07, 1, a, d[0], d[1], d[2], h[2] >> 16, h[2] >> 8, h[2], h[3] >> 8, h[3]));
			}
			break;
		case 0x24:
			int[] al = alarms[a];
			out.add(packet(0x24, a, al[0], bcd(al[1]), bcd(al[2]), al[3], al[4], al[5], al[6], al[7], al[8], al[9]));
			break;
		case 0x23:
			for (int i = 0; i < 10; i++) {
				alarms[a][i] = i == 1 || i == 2 ? (c[2 + i] >> 4) * 10 + (c[2 + i] & 15) : c[2 + i];
			}
			out.add(packet(0x23, a));
			break;
		case 0x60:
			reminder = a;
			out.add(packet(0x60, a));
			break;
		case 0x4D:
			if (c[3] != 0) { // a text after the alert code, ended by 0
				texts[a] = new String(c, 3, c.length - 5);
			}
			out.add(packet(0x4D));
			break;
		}
		return out;
	}

	/** one connection: relays the app's GATT callback and answers what the app writes */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGatt gatt;
		private final BluetoothGattCallback app;
		private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

		Link(BluetoothGatt gatt) {
			this.gatt = gatt;
			final ShadowBluetoothGatt sg = shadowOf(gatt);
			BluetoothGattService s = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
			s.addCharacteristic(new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE
					| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
			tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
			s.addCharacteristic(tx);
			sg.addDiscoverableService(s);
			app = sg.getGattCallback();
			sg.setGattCallback(this);
			link = this;
			main.post(() -> sg.notifyConnection(ADDRESS));
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			app.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			app.onServicesDiscovered(g, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			app.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			app.onCharacteristicWrite(g, c, status);
			final byte[] command = c.getValue().clone();
			main.post(() -> send(answer(command)));
		}

		private void send(List<byte[]> packets) {
			for (byte[] p : packets) {
				if (shadowOf(gatt).isConnected()) {
					tx.setValue(p);
					app.onCharacteristicChanged(gatt, tx);
				}
			}
		}
	}
}
