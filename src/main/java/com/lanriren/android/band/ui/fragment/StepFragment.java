/*
 * Shows one day's step summary. It downloads step data through OkHttpUtils.loadStep, stores each
 * nonzero 15-minute slot as a Step row and each day's totals as a Sumstep row, then reads day 0
 * back from DbData to fill the text views, the two animated rings and a 24-bar hourly chart. A
 * pull-down refresh drives syncing: the first refresh after AppContext.isfirst is false downloads
 * from the network, and later ones send "broadcast_update_data" when a device mac is stored. The
 * receiver redraws when "broadcast_re_update_data" arrives. A pull-up opens StepRecordActivity.
 */
package com.lanriren.android.band.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseFragment;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.http.UpdateSprotTask;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.Step;
import com.lanriren.android.band.sqlite.StepData;
import com.lanriren.android.band.sqlite.Sumstep;
import com.lanriren.android.band.ui.activity.StepRecordActivity;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.MyLog;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.DonutsProgressView;
import com.lanriren.android.band.view.InnerDonutsView;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepFragment extends BaseFragment implements XRefreshView.XRefreshViewListener {
    private static final String TAG = "StepFragment";

    /**
     * Degrees in a full ring; a step count above the target is drawn as CIRCLE - 1 so the ring
     * stops one degree short of closing.
     */
    private final static int CIRCLE = 360;

    /**
     * Milliseconds before the first ring tick; PERIOD is the gap between ticks, one degree per
     * tick, so a 359-degree sweep takes about 3.6 s.
     */
    private final static int DELAY = 100;

    private final static int PERIOD = 10;

    private final static int OBTAINDATA = 0;

    private ImageView mImageShare;

    private TextView tvStepTime;

    private ImageView mImageEditStep;

    // 定时器
    private Timer timer;

    private DonutsProgressView mDonutsProgressView;

    private InnerDonutsView mInnerDonutsView;

    private BarChart mChart;

    private TextView tvDistans;

    private TextView tvCal;

    private TextView tvgoalstep;

    private TextView tvStepnumber;

    /**
     * Angle the ring animation climbs to, shared by refreshDonutsView and its timer task; it keeps
     * its previous value, first 300, when the target is 0.
     */
    private int todegree = 300;

    private Typeface tf;

    /**
     * Application context set in initData; the receiver is registered and unregistered on it, so
     * it must be set before registerBoradcastReceiver runs.
     */
    public Context mContext;

    float down = 0;

    float up = 0;

    public XRefreshView mXRefreshView;

    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step, null);
        mImageShare = (ImageView) view.findViewById(R.id.iv_share);
        mImageEditStep = (ImageView) view.findViewById(R.id.iv_edit_step);
        mInnerDonutsView = (InnerDonutsView) view.findViewById(R.id.Dpv_passometer_inner);
        mDonutsProgressView = (DonutsProgressView) view.findViewById(R.id.Dpv_passometer_outer);
        mChart = (BarChart) view.findViewById(R.id.chart1);
        tvDistans = (TextView) view.findViewById(R.id.tv1);
        tvCal = (TextView) view.findViewById(R.id.tv2);
        tvStepTime = (TextView) view.findViewById(R.id.tv3);
        tvgoalstep = (TextView) view.findViewById(R.id.textView_goalstep);
        tvStepnumber = (TextView) view.findViewById(R.id.textView_stepcount);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.custom_view);
        // The chart is 230dp tall when the device reports both a hardware back key and a hardware
        // home key, and 189dp otherwise.
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        ViewGroup.LayoutParams para = mChart.getLayoutParams();

        if (hasBackKey && hasHomeKey) {
            para.height = (int) CommonUtils.dp2px(getResources(), 230);
        } else {
            para.height = (int) CommonUtils.dp2px(getResources(), 189);
        }
        mChart.setLayoutParams(para);


        initXRefreshView();
        return view;
    }

    /**
     * Pull-up loading stays enabled because onLoadMore is what opens the record screen; automatic
     * refresh and load-more are off so only user gestures or startRefresh trigger them. onPause
     * calls this again.
     */
    public void initXRefreshView() {
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setAutoLoadMore(false);

    }

    /**
     * Order matters: mContext must exist before the receiver is registered, and the stored data is
     * drawn before startRefresh begins a sync that redraws it.
     */
    protected void initData() {
        mContext = getActivity().getApplication();
        registerBoradcastReceiver();
        setTextNumber(0);
        initChart();
        mXRefreshView.startRefresh();
    }

    protected void initListener() {
        mImageShare.setOnClickListener(this);
        mImageEditStep.setOnClickListener(this);
        mXRefreshView.setXRefreshViewListener(this);
    }

    /**
     * The day count from DbData.getDataDayNumber is passed negated as the day offset to loadStep.
     * Every outcome stops the refresh spinner, and a network failure does nothing else.
     */
    public void getStepData() {
        final int timeB = DbData.getDataDayNumber();

        OkHttpUtils.loadStep(-timeB, new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                mXRefreshView.post(new Runnable() {
                    @Override
                    public void run() {
                        mXRefreshView.stopRefresh();
                    }
                });
            }

            @Override
            public void onResponse(Response response) throws IOException {
                int response_code = response.code();
                String data = response.body().string();
                if (response_code == 200) {
                    MyLog.e(TAG, "下载成功" + data);
                    try {
                        // The body is a JSON array of day objects, each holding the parallel
                        // arrays calories, counts and miles, an optional indexs array, and
                        // total-active-time, date and device-type.
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Totals restart for each day object, so each Sumstep holds a single
                            // day.
                            int sumCount = 0;
                            float sumCalories = 0.0f, sumMiles = 0.0f;
                            if (jsonArray.optJSONObject(i) != null) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                JSONArray jsonArraycalories = jsonObject.optJSONArray("calories");
                                JSONArray jsonArraycount = jsonObject.optJSONArray("counts");
                                JSONArray jsonArraymiles = jsonObject.optJSONArray("miles");
                                JSONArray jsonArrayindex = jsonObject.optJSONArray("indexs");
                                int sumtime = jsonObject.optInt("total-active-time");
                                MyLog.e(TAG, sumtime+"运动总时间");
                                String TIME = jsonObject.optString("date");
                                // Removing the T separator and the trailing Z gives the
                                // space-separated text that DbData.getTimeLong parses as the day's
                                // start time.
                                TIME = TIME.replace("T", " ");
                                TIME = TIME.replace("Z", "");
                                long times = 0;
                                // The loop runs over counts, and calories and miles are read at
                                // the same index, so those arrays must be at least as long as
                                // counts.
                                for (int b = 0; b < jsonArraycount.length(); b++) {
                                    int count = (int) jsonArraycount.get(b);
                                    float calories = Float.parseFloat(jsonArraycalories.getString(b));
                                    float miles = Float.parseFloat(jsonArraymiles.getString(b));
                                    if (jsonArrayindex != null) {
                                        // Each index is a 15-minute slot: index 3 gives the day
                                        // start plus 3*60*1000*15 = 2,700,000 ms, which is 45
                                        // minutes.
                                        times = DbData.getTimeLong(TIME) + ((int)jsonArrayindex.get(b)*60*1000*15);
                                    } else {
                                        // Without "indexs", entry b is the day's slot b.
                                        times = DbData.getTimeLong(TIME) + (b*60*1000*15);
                                    }
                                    // Zero-count slots get no Step row. insertOrReplace lets a
                                    // repeated sync of a day overwrite rows with the same key
                                    // instead of failing.
                                    if (count != 0) {
                                        Step step = new Step();
                                        step.setCount(count);
                                        step.setCalorie(calories);
                                        step.setActiveTime(123);
                                        step.setDevice(jsonObject.getString("device-type"));
                                        step.setIsSync(true);
                                        step.setDistance(miles);
                                        step.setStartTime(times);
                                        Db.daoSession.getStepDao().insertOrReplace(step);
                                    }

                                    sumCount += count;
                                    sumCalories += calories;
                                    sumMiles += miles;
                                }
                                // times stays 0 only when counts is empty, so such a day writes no
                                // Sumstep. The day key is taken from the last slot's time.
                                if (times != 0) {
                                    Sumstep sumstep = new Sumstep();
                                    sumstep.setTime(DbData.getTimeYYYMMDD(times));
                                    sumstep.setRunDuration(sumtime);
                                    sumstep.setCount(sumCount);
                                    sumstep.setCalorie(sumCalories);
                                    sumstep.setMileage(sumMiles);
                                    sumstep.setDevice("band");
                                    Db.daoSession.getSumstepDao().insertOrReplace(sumstep);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        // A parse error abandons the remaining days, but rows already inserted are
                        // kept and the redraw below still runs.
                        e.printStackTrace();

                    }
                    // OkHttp calls back off the UI thread, so the view is touched through its
                    // post, which runs nothing once the screen is gone.
                    mXRefreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            mXRefreshView.stopRefresh();
                            setTextNumber(0);
                            initChart();
                        }
                    });


                } else {
                    // A non-200 status writes nothing; it only stops the spinner and shows the
                    // synchronizationsuccessed string as a toast.
                    mXRefreshView.post(new Runnable() {
                        @Override
                        public void run() {
                            mXRefreshView.stopRefresh();
                            ToastUtils.showTextToast(mContext, getResources().getString(R.string.synchronizationsuccessed));
                        }
                    });

                }
            }
        });

    }

    /**
     * Cancelling the previous Timer stops its ticking task, and both rings restart from 0. For
     * example, 5000 steps against a target of 8000 gives (5000/8000)*360 = 225 degrees.
     */
    public void refreshDonutsView(final int step) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        mInnerDonutsView.setProgress(0);
        mDonutsProgressView.setProgress(0);
        if (AppConfig.getTarget() != 0) {
            if (step > AppConfig.getTarget()) {
                todegree = CIRCLE - 1;
            } else {
                todegree = (int) ((float) step / AppConfig.getTarget() * CIRCLE);
            }
        }

        // 加载的时间
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 时间间隔
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        // The timer thread can outlive the fragment's activity, so the ticks
                        // stop once the fragment is detached.
                        if (getActivity() == null) {
                            cancel();
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 未达到目标角度时继续增加进度
                                    if (mInnerDonutsView.getProgress() < (todegree + 1)) {
                                        mInnerDonutsView.setProgress(mInnerDonutsView.getProgress() + 1);
                                        mDonutsProgressView.setProgress(mDonutsProgressView.getProgress() + 1);
                                    }
                                }
                            });
                        }
                    }
                }, DELAY, PERIOD);
            }
        }, 2000);

    }

    /**
     * Distance and calories are stored in hundredths: 1234 shows as "12.34". Each call also
     * restarts the ring animation with the day's step count.
     */
    private void setTextNumber(int day) {
        StepData stepData = DbData.getDayTotalData(day);
        tvDistans.setText(String.format("%.2f", stepData.getStepMiles() / 100d));
        tvCal.setText(String.format("%.2f", stepData.getStepCalorie() / 100d));
        tvStepTime.setText("" + stepData.getStepTime());
        tvStepnumber.setText("" + stepData.getStepNumber());
        tvgoalstep.setText("" + AppConfig.getTarget());
        refreshDonutsView(stepData.getStepNumber());
    }

    /**
     * AppContext.is_band_mac requests one refresh on resume; clearing it stops later resumes from
     * refreshing again.
     */
    public void onResume() {
        super.onResume();
        if (AppContext.is_band_mac) {
            mXRefreshView.startRefresh();
            AppContext.is_band_mac = false;
        }
    }

    /**
     * The screenshot, taken without the status bar, is captured before the share screen opens, and
     * the fast-double-click check keeps a quick second tap from repeating both steps.
     */
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                if (!CommonUtils.isFastDoubleClick()) {
                    ScreenUtils.snapShotWithoutStatusBar(getActivity());
                    UIHelper.showShareActivity(getActivity());
                }
                break;
            case R.id.iv_edit_step:
                UIHelper.showSportTarget(getActivity(), 1);
                break;
            default:
                break;
        }

    }

    /**
     * Hourly steps for day 0 feed the chart, and the left axis maximum is the largest hourly
     * value. setLabelsToSkip(2) labels every third hour.
     */
    private void initChart() {
        List<Integer> dailysteps = DbData.getDbHourStep(0);
        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setEnabled(true);
        x.setDrawGridLines(false);
        x.setAxisLineColor(Color.parseColor("#f4f4f4"));
        x.setLabelsToSkip(2);
        x.setGridColor(Color.parseColor("#f4f4f4"));
        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(4, false);
        leftAxis.setEnabled(true);
        leftAxis.setGridColor(Color.parseColor("#f4f4f4"));
        int max = CommonUtils.getMaxValue(dailysteps);
        leftAxis.setAxisMaxValue(max);
        leftAxis.setAxisMinValue(5f);
        leftAxis.setStartAtZero(true);
        leftAxis.setDrawLimitLinesBehindData(true);

        mChart.getAxisRight().setEnabled(false);
        setChartData(24, dailysteps);
        mChart.getLegend().setEnabled(false);
        mChart.animateXY(2000, 2000);
        mChart.setDescription("");
        mChart.invalidate();

    }

    /**
     * Builds one bar per hour with x index i and labels "0:00" through "23:00" when count is 24;
     * yValues must hold at least count items or get(i) throws.
     */
    private void setChartData(int count, List<Integer> yValues) {
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i = 0; i < count; i++) {
            int val1 = yValues.get(i);
            yVals1.add(new BarEntry(val1, i));
        }
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            xVals.add(i + ":00");
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        mChart.setData(data);
        mChart.invalidate();

    }

    /**
     * Five actions are registered, and onReceive acts on two of them: the GATT-connected action
     * and "broadcast_re_update_data".
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED");
        myIntentFilter.addAction("broadcast_bind_timeout");
        myIntentFilter.addAction("broadcast_cancel_bind");
        myIntentFilter.addAction("broadcast_key");
        myIntentFilter.addAction("broadcast_re_update_data");
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * A "broadcast_re_update_data" ends the pending refresh, redraws from the database and starts
     * an UpdateSprotTask. A GATT-connected broadcast shows a toast and sends
     * "broadcast_update_data".
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("broadcast_re_update_data".equals(action)) {
                mXRefreshView.stopRefresh();
                MyLog.e(TAG, "接收到成功的广播");
                setTextNumber(0);
                initChart();
                UpdateSprotTask updateSprotTask = new UpdateSprotTask(context);
                updateSprotTask.execute();
            }
            if ("com.lanriren.android.vipbracelet.service.ACTION_GATT_CONNECTED".equals(action)) {
                ToastUtils.showTextToast(getActivity(), "连接成功");
                mContext.sendBroadcast(new Intent("broadcast_update_data"));
            }
        }
    };

    /**
     * Unregisters on the same application context used for registration. Resetting isfirst makes
     * the next fragment's first refresh download from the network again.
     */
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mBroadcastReceiver);
        AppContext.isfirst = false;
        MyLog.e(TAG, "onDestroy");
    }

    @Override
    public void onRefresh() {
        MyLog.e(TAG, "is_first == " + AppContext.isfirst);
        if (AppContext.isfirst) {
            SharedPreferences sp = getActivity().getSharedPreferences("share_file_name", Context.MODE_PRIVATE);
            String macs = sp.getString("connecting_macs", "");
            if (!macs.equals("")) {
                mContext.sendBroadcast(new Intent("broadcast_update_data"));
            } else {
                mXRefreshView.stopRefresh();
                ToastUtils.showTextToast(getActivity(), getResources().getString(R.string.Youhavenboundadevice));
            }
        } else {
            getStepData();
            AppContext.isfirst = true;
        }
    }

    @Override
    public void onHeaderMove(double headerMovePercent, int offsetY) {

    }

    @Override
    public void onLoadMore(boolean isSilence) {
        MyLog.e(TAG, isSilence + "is_pull");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), StepRecordActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.slidedown, R.anim.stay);
            }
        }, 100);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onRelease(float direction) {

    }

    @Override
    public void onPause() {
        // Re-applies the refresh view's settings and re-attaches this fragment as its listener
        // every time the fragment pauses.
        super.onPause();
        initXRefreshView();
        mXRefreshView.setXRefreshViewListener(this);
    }
}
