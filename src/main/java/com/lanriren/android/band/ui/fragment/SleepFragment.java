/*
 * Shows last night's sleep from the local database. It fills total, deep and light time as hours
 * and minutes, shows a no-data notice when the total is zero, and draws a bar chart with one bar
 * per quarter hour. initData registers a receiver on the application context and draws once. Each
 * "broadcast_re_update_data" broadcast redraws everything from the database, and onDestroy
 * unregisters the receiver. DbData supplies both the summary array and the per-quarter list, with
 * 0 passed to each.
 */
package com.lanriren.android.band.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseFragment;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠页：昨晚（18:00 到今天 12:00）的总睡眠、深睡和浅睡时间，以及每刻钟睡着程度的柱状图。
 * 手环同步完成（broadcast_re_update_data）后重新读取。
 */
public class SleepFragment extends BaseFragment {
	private static final String TAG = "SleepFragment";

	private TextView tvTotal;

	private TextView tvDeep;

	private TextView tvLight;

	private TextView tvNone;

	private BarChart mChart;

	public Context mContext;

	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sleep, null);
		tvTotal = (TextView) view.findViewById(R.id.tv_sleep_total);
		tvDeep = (TextView) view.findViewById(R.id.tv_sleep_deep);
		tvLight = (TextView) view.findViewById(R.id.tv_sleep_light);
		tvNone = (TextView) view.findViewById(R.id.tv_sleep_none);
		mChart = (BarChart) view.findViewById(R.id.sleep_chart);
		return view;
	}

	/**
	 * 广播注册在 application 上，onDestroy 时在同一个 context 上注销
	 */
	protected void initData() {
		mContext = getActivity().getApplication();
		mContext.registerReceiver(mBroadcastReceiver, new IntentFilter("broadcast_re_update_data"));
		showSleep();
	}

	protected void initListener() {
		// 页面上没有可点击的控件
	}

	protected void processClick(View view) {
		// 页面上没有可点击的控件
	}

	private void showSleep() {
		// Indexes 0, 1 and 2 fill the total, deep and light labels. Index 0 also decides whether
		// the no-data notice shows.
		int[] sleep = DbData.getSleepSummary(0);
		tvTotal.setText(hourMinute(sleep[0]));
		tvDeep.setText(hourMinute(sleep[1]));
		tvLight.setText(hourMinute(sleep[2]));
		tvNone.setVisibility(sleep[0] == 0 ? View.VISIBLE : View.GONE);
		initChart(DbData.getSleepQuarters(0));
	}

	/**
	 * Splits minutes into whole hours and the remainder: 437 gives 7 and 17.
	 */
	private String hourMinute(int minutes) {
		return getString(R.string.sleep_hour_minute, minutes / 60, minutes % 60);
	}

	/**
	 * 每刻钟一根柱子，高度是这一刻钟 8 个值里睡着的个数（0~8），从 18:00 开始，每 2 小时一个标签
	 */
	private void initChart(List<Integer> quarters) {
		XAxis x = mChart.getXAxis();
		x.setPosition(XAxis.XAxisPosition.BOTTOM);
		x.setEnabled(true);
		x.setDrawGridLines(false);
		x.setLabelsToSkip(7);
		YAxis leftAxis = mChart.getAxisLeft();
		leftAxis.setLabelCount(4, false);
		// The y axis is fixed from 0 to 8, so bar heights compare across nights whatever the data.
		leftAxis.setAxisMaxValue(8f);
		leftAxis.setAxisMinValue(0f);
		leftAxis.setStartAtZero(true);
		mChart.getAxisRight().setEnabled(false);
		ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < quarters.size(); i++) {
			yVals.add(new BarEntry(quarters.get(i), i));
			// i counts quarter hours after 18:00. The hour is (18 + i/4) mod 24 and the minutes
			// are (i mod 4) × 15: i = 25 gives "0:15", and i = 30 gives "1:30". Hours are not
			// zero-padded.
			xVals.add(((18 + i / 4) % 24) + ":" + (i % 4 == 0 ? "00" : "" + i % 4 * 15));
		}
		BarDataSet set = new BarDataSet(yVals, "Sleep");
		set.setColors(new int[]{getResources().getColor(R.color.sleep_deep)});
		set.setDrawValues(false);
		ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
		dataSets.add(set);
		// setData replaces the previous data, so each redraw from the receiver starts fresh;
		// invalidate then repaints the chart.
		mChart.setData(new BarData(xVals, dataSets));
		mChart.getLegend().setEnabled(false);
		mChart.setDescription("");
		mChart.invalidate();
	}

	/**
	 * Registered without a Handler, so onReceive runs on the main thread and can update views
	 * directly.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MyLog.e(TAG, "同步完成，重新读取睡眠");
			showSleep();
		}
	};

	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(mBroadcastReceiver);
	}
}
