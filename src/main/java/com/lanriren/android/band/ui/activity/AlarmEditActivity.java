/*
 * Edits one of the stored alarms. initData loads the alarm whose id came in the intent and copies
 * it into the time picker, the seven day toggles and the on/off switch. Save copies the widgets
 * back, writes the row through AlarmDBHelper, broadcasts alarm_broadcast and returns RESULT_OK.
 * The day toggles are the first seven children of the days layout and must follow the alarm's
 * repeat indexes in order.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.AlarmClock;
import com.lanriren.android.band.sqlite.AlarmDBHelper;

/**
 * 编辑一个闹钟：时间、周一..周日、开关；保存后写入手环
 */
public class AlarmEditActivity extends BaseActivity {
	private ImageView mBack;
	private TimePicker tpTime;
	private ViewGroup llDays;
	private ToggleButton tbEnabled;
	private AlarmDBHelper dbHelper;
	private AlarmClock mAlarm;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_alarm_edit);
		mBack = (ImageView) findViewById(R.id.iv_back);
		((TextView) findViewById(R.id.tv_band_title)).setText(R.string.band_alarm_edit);
		tpTime = (TimePicker) findViewById(R.id.tp_alarm_time);
		tpTime.setIs24HourView(true);
		llDays = (ViewGroup) findViewById(R.id.ll_alarm_days);
		tbEnabled = (ToggleButton) findViewById(R.id.tb_alarm_enabled);
	}

	@Override
	public void initData() {
		dbHelper = new AlarmDBHelper(this);
		// Defaults to alarm 1. The id must match a stored row (1 to 3), because mAlarm is
		// dereferenced right after the loop; it also relies on initUI having set the widgets.
		int id = getIntent().getIntExtra("id", 1);
		for (AlarmClock ac : dbHelper.getAlarms()) {
			if (ac.id == id) {
				mAlarm = ac;
			}
		}
		tpTime.setCurrentHour(mAlarm.timeHour);
		tpTime.setCurrentMinute(mAlarm.timeMinute);
		for (int i = 0; i < 7; i++) {
			((ToggleButton) llDays.getChildAt(i)).setChecked(mAlarm.getRepeatingDay(i));
		}
		tbEnabled.setChecked(mAlarm.isEnabled);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		findViewById(R.id.btn_alarm_save).setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_alarm_save:
				mAlarm.timeHour = tpTime.getCurrentHour();
				mAlarm.timeMinute = tpTime.getCurrentMinute();
				for (int i = 0; i < 7; i++) {
					mAlarm.setRepeatingDay(i, ((ToggleButton) llDays.getChildAt(i)).isChecked());
				}
				mAlarm.isEnabled = tbEnabled.isChecked();
				// Written to the database before the broadcast, so any receiver that reloads the
				// alarms sees the new values.
				dbHelper.updateAlarm(mAlarm);
				sendBroadcast(new Intent("alarm_broadcast"));
				setResult(RESULT_OK);
				finish();
				break;
		}
	}
}
