/*
 * List adapter for alarm rows, backed by a list that setAlarms replaces as a whole. setConnect
 * controls whether rows can be edited. Each row shows HH:mm, the names of the repeat days or a
 * one-time label, and a switch. Flipping the switch saves the alarm to the local database and
 * sends the alarm_broadcast intent. Tapping a row opens the editor for a result, but only while
 * connected.
 */
package com.lanriren.android.band.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanriren.android.band.R;
import com.lanriren.android.band.bean.AlarmClock;
import com.lanriren.android.band.sqlite.AlarmDBHelper;
import com.lanriren.android.band.ui.activity.AlarmEditActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 闹钟列表：时间、重复日、开关；连着手环时才能修改
 */
public class AlarmListAdapter extends BaseAdapter {
	/**
	 * Indexed by the alarm's day 0..6, Monday first, in the same order as AlarmClock's repeat
	 * days.
	 */
	private static final int[] DAYS = { R.string.mon, R.string.tue, R.string.wed, R.string.thu,
			R.string.fri, R.string.sat, R.string.sun };
	private Context mContext;
	private List<AlarmClock> mAlarms = new ArrayList<AlarmClock>();
	/**
	 * While false, the switch is disabled and row taps are ignored.
	 */
	private boolean isConnect = false;

	public AlarmListAdapter(Context context) {
		mContext = context;
	}

	public void setAlarms(List<AlarmClock> alarms) {
		// The list is kept by reference; passing null would make getCount throw.
		mAlarms = alarms;
		notifyDataSetChanged();
	}

	public void setConnect(boolean connect) {
		isConnect = connect;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mAlarms.size();
	}

	@Override
	public Object getItem(int position) {
		return mAlarms.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The alarm's database id serves as the item id.
		return mAlarms.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled without a holder, so child views are looked up on every bind and
			// both listeners are reattached to the current alarm.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_band_alarm, parent, false);
		}
		final AlarmClock ac = mAlarms.get(position);
		((TextView) convertView.findViewById(R.id.tv_alarm_time)).setText(String.format("%02d:%02d", ac.timeHour, ac.timeMinute));
		StringBuilder days = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if (ac.getRepeatingDay(i)) {
				days.append(mContext.getString(DAYS[i])).append(" ");
			}
		}
		((TextView) convertView.findViewById(R.id.tv_alarm_days)).setText(days.length() == 0 ? mContext.getString(R.string.band_alarm_once) : days.toString().trim());
		ToggleButton tb = (ToggleButton) convertView.findViewById(R.id.tb_alarm_switch);
		tb.setChecked(ac.isEnabled);
		tb.setEnabled(isConnect);
		// 开关：存下并写入手环
		tb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The ToggleButton has already flipped by the time onClick runs, so isChecked
				// gives the new state.
				ac.isEnabled = ((ToggleButton) v).isChecked();
				new AlarmDBHelper(mContext).updateAlarm(ac);
				mContext.sendBroadcast(new Intent("alarm_broadcast"));
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnect) {
					Intent intent = new Intent(mContext, AlarmEditActivity.class);
					intent.putExtra("id", ac.id);
					((Activity) mContext).startActivityForResult(intent, 1008);
				}
			}
		});
		return convertView;
	}
}
