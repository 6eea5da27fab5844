/*
 * Lets the user pick a band from a Bluetooth LE scan and stores it as the bound device in the
 * share_file_name preferences, or clears that binding. Scanning runs only while the screen is
 * resumed: onResume starts it when an adapter exists and is switched on, and onPause stops it.
 * Each result is posted to the UI thread before it touches the device list, so mDevices changes on
 * one thread only. Choosing a device saves its address and name, raises two broadcasts and closes;
 * unbinding broadcasts a disconnect and removes the same keys.
 */
package com.lanriren.android.band.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 手环：扫描附近的手环，点一个即绑定；已绑定的可解除绑定
 */
public class DeviceListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ImageView mBack;
	private View llBound;
	private TextView tvBound;
	private TextView tvScanState;
	private ListView lvDevices;
	private BluetoothAdapter mBluetoothAdapter;
	private SharedPreferences share;
	/**
	 * Backs the adapter; it is read in getView and appended to only on the UI thread.
	 */
	private List<BluetoothDevice> mDevices = new ArrayList<BluetoothDevice>();
	private DeviceAdapter mAdapter = new DeviceAdapter();

	// 扫描结果在蓝牙线程回调，回到主线程加入列表
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// BluetoothDevice equality is by address, so repeated advertisements from one
					// band add it only once.
					if (!mDevices.contains(device)) {
						mDevices.add(device);
						mAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};

	@Override
	public void initUI() {
		setContentView(R.layout.activity_device_list);
		mBack = (ImageView) findViewById(R.id.iv_back);
		((TextView) findViewById(R.id.tv_band_title)).setText(R.string.band_device_title);
		llBound = findViewById(R.id.ll_bound);
		tvBound = (TextView) findViewById(R.id.tv_bound);
		tvScanState = (TextView) findViewById(R.id.tv_scan_state);
		lvDevices = (ListView) findViewById(R.id.lv_devices);
		lvDevices.setAdapter(mAdapter);
	}

	@Override
	public void initData() {
		share = getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		// Stays null on a device without Bluetooth; onResume then only shows a message and never
		// scans.
		mBluetoothAdapter = manager == null ? null : manager.getAdapter();
		showBound();
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		findViewById(R.id.btn_unbind).setOnClickListener(this);
		lvDevices.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mBluetoothAdapter == null) {
			tvScanState.setText(R.string.band_no_bluetooth);
		} else if (!mBluetoothAdapter.isEnabled()) {
			tvScanState.setText(R.string.band_bluetooth_off);
		} else {
			tvScanState.setText(R.string.band_scanning);
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops only while Bluetooth is on; if Bluetooth was turned off mid-scan, the stop call is
		// skipped.
		if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}

	private void showBound() {
		String mac = share.getString("bind_device_mac", "");
		// The bound panel shows only when a MAC is stored; its text uses the saved name and
		// address.
		llBound.setVisibility(mac.equals("") ? View.GONE : View.VISIBLE);
		tvBound.setText(getString(R.string.band_bound) + "\n" + share.getString("connecting_names", "") + "  " + mac);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_unbind:
				sendBroadcast(new Intent("broadcast_disconnect"));
				// The disconnect broadcast goes out first, then the three keys written on binding
				// are removed. commit writes synchronously, so showBound reads the cleared values.
				share.edit().remove("connecting_macs").remove("connecting_names").remove("bind_device_mac").commit();
				showBound();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BluetoothDevice device = mDevices.get(position);
		// Reached only after a scan result exists, which needs a non-null adapter.
		mBluetoothAdapter.stopLeScan(mLeScanCallback);
		// The address is stored under both connecting_macs and bind_device_mac; the name may be
		// null for a device that advertises none.
		share.edit().putString("connecting_macs", device.getAddress())
				.putString("connecting_names", device.getName())
				.putString("bind_device_mac", device.getAddress()).commit();
		AppContext.is_band_mac = true;
		sendBroadcast(new Intent("broadcast_connecting"));
		sendBroadcast(new Intent("broadcast_bind_success"));
		finish();
	}

	private class DeviceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			return mDevices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflates only when no recycled row is offered.
				convertView = getLayoutInflater().inflate(R.layout.item_band_device, parent, false);
			}
			BluetoothDevice device = mDevices.get(position);
			// A null name falls back to the unknown-name string below.
			String name = device.getName();
			((TextView) convertView.findViewById(R.id.tv_device_name)).setText(name == null ? getString(R.string.band_unknown_name) : name);
			((TextView) convertView.findViewById(R.id.tv_device_address)).setText(device.getAddress());
			return convertView;
		}
	}
}
