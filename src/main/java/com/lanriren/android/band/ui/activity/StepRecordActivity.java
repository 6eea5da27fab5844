/*
 * Shows the step history for one day, week or month as a scrollable strip of date cells, a bar
 * chart, four totals and an analysis panel. initUI binds the views, enters day mode, fills the
 * strip from CommonUtils.getDayList() and scrolls to today, and processClick rebuilds the strip
 * and picker styles when day, week or month is tapped. When a scroll on the strip settles, a
 * Handler snaps it to a whole cell and turns the cell index into an offset from the current
 * period. That offset goes to initChart, setAnalyseView and setDataText, which each read DbData
 * and write to the views. The field type records the range and chooses which loaders the snap
 * handler calls, and dur is the scroll distance of one cell for both snapping and index math. The
 * back key, the sidebar icon and a long downward drag on mScrollView each open MainActivity and
 * finish this one.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lanriren.algo.SportAnalyzer;
import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.AnalyseInfo;
import com.lanriren.android.band.sqlite.DbData;
import com.lanriren.android.band.sqlite.StepData;
import com.lanriren.android.band.utils.CommonUtils;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.utils.MyLog;
import seemann.scrollcontroller.view.MyScrollview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import seemann.scrollcontroller.adapter.MoveAdapter;
import seemann.scrollcontroller.view.MoveLayout;

/**
 * Registers itself as the click listener of five views, and processClick is the override that
 * branches on their ids; initUI, initListener and initData are the setup overrides of
 * BaseActivity.
 */
public class StepRecordActivity extends BaseActivity {
    /**
     * Cells of the date strip. Each range switch builds a new adapter, fills it, then hands it to
     * moveLayout, so the strip shows only the cells added after the switch.
     */
    private MoveAdapter adapter;
    MyScrollview choasetimeMsv;
    TextView dayAnalyseCalorie;
    TextView dayAnalyseChickenleg;
    TextView dayAnalyseCola;
    TextView dayAnalyseFinishpercent;
    TextView dayAnalyseHighStrengtHour;
    TextView dayAnalyseHighStrengtMinute;
    TextView dayAnalyseIcecream;
    TextView dayAnalyseLowStrengtMinute;
    TextView dayAnalyseMiddleStrengtMinute;
    TextView dayAnalyseRice;
    TextView dayAnalyseScore;
    TextView dayAnalyseSportSuggestion;
    TextView dayPicker;
    /**
     * Scroll distance in pixels per strip cell, 72 dp through the local dp2px. Every scrollTo
     * target is an index times dur, and the snap handler divides scrollX by it, so changing it
     * moves both together.
     */
    private int dur;
    TranslateAnimation mAnimation;
    private ImageView mBack;
    private BarChart mChart;
    ImageView mImView;
    ProgressBar mProgressBarDay;
    ProgressBar mProgressBarMonth;
    ProgressBar mProgressBarWeek;
    ScrollView mScrollView;
    private ImageView mShare;
    SportAnalyzer mSportAnalyzer;
    TextView monthAnalyseChickenleg;
    TextView monthAnalyseCola;
    TextView monthAnalyseDailyCalorie;
    TextView monthAnalyseDailyFinishpercent;
    TextView monthAnalyseDailyHour;
    TextView monthAnalyseDailyMile;
    TextView monthAnalyseDailyStep;
    TextView monthAnalyseHighStrengtHour;
    TextView monthAnalyseHighStrengtMinute;
    TextView monthAnalyseIcecream;
    TextView monthAnalyseLowStrengtMinute;
    TextView monthAnalyseMiddleStrengtMinute;
    TextView monthAnalyseRice;
    TextView monthAnalyseSportAnalyse;
    TextView monthAnalyseSportSuggestion;
    TextView monthAnalyseSumCalorie;
    TextView monthPicker;
    private MoveLayout moveLayout;
    /**
     * Whole cells scrolled, set by the snap handler as scrollX / dur. The posted snap runnables
     * read it when they run, not when they are posted.
     */
    private int offset;
    ImageView scoreImView;
    seemann.scrollcontroller.view.MyScrollview scrollView;
    TextView sumCal;
    TextView sumMileage;
    TextView sumStep;
    TextView sumTime;
    TextView weekAnalyseChickenleg;
    TextView weekAnalyseCola;
    TextView weekAnalyseDailyCalorie;
    TextView weekAnalyseDailyFinishpercent;
    TextView weekAnalyseDailyHour;
    TextView weekAnalyseDailyMile;
    TextView weekAnalyseDailyStep;
    TextView weekAnalyseHighStrengtHour;
    TextView weekAnalyseHighStrengtMinute;
    TextView weekAnalyseIcecream;
    TextView weekAnalyseLowStrengtMinute;
    TextView weekAnalyseMiddleStrengtMinute;
    TextView weekAnalyseRice;
    TextView weekPicker;
    TextView weekAnalyseSportAnalyse;
    TextView weekAnalyseSportSuggestion;
    TextView weekAnalyseSumCalorie;
    /**
     * Captured once at creation; the month strip and the year of the week strip come from it,
     * whereas the day strip calls CommonUtils each time.
     */
    Calendar now = Calendar.getInstance();
    /**
     * In the scroll handler, 1 is day, 2 is week and 3 is month. initUI sets it to 1 after
     * building the day list.
     */
    int type = 1;
    /**
     * initXs overwrites these three for screen densities 2.0 and 3.0; any other density keeps
     * these starting values.
     */
    float monthxs = 4.57f;
    float dayxs = 4.92f;
    float weekxs = 5.5f;
    /**
     * After a picker tap exactly one of these three panels is VISIBLE and the other two are GONE.
     */
    LinearLayout analyse_day;
    LinearLayout analyse_week;
    LinearLayout analyse_month;
    /**
     * Raw Y positions in pixels of the last press and release on mScrollView; they are converted
     * with px2dip before the swipe test.
     */
    float down = 0.0f;
    float up = 0.0f;
    /**
     * Week number read once when the activity is constructed; the week strip scrolls to week - 3
     * cells so this week's cell is centred.
     */
    final int week = CommonUtils.getWeekOfyear();

    @Override
    public void initUI() {
        // The layout must be set before any findViewById below, or every lookup finds nothing.
        setContentView(R.layout.activity_stephistory);
        initXs();
        this.analyse_day = (LinearLayout) findViewById(R.id.analyse_day);
        this.analyse_week = (LinearLayout) findViewById(R.id.analyse_week);
        this.analyse_month = (LinearLayout) findViewById(R.id.analyse_month);
        this.mImView = (ImageView) findViewById(R.id.im_smile);
        this.scoreImView = (ImageView) findViewById(R.id.score_background);
        this.mScrollView = (ScrollView) findViewById(R.id.gv);
        this.dayPicker = (TextView) findViewById(R.id.picker_day);
        this.weekPicker = (TextView) findViewById(R.id.picker_week);
        this.monthPicker = (TextView) findViewById(R.id.picker_month);
        this.mChart = (BarChart) findViewById(R.id.chart1);
        this.sumStep = (TextView) findViewById(R.id.tv_sum_step);
        this.sumMileage = (TextView) findViewById(R.id.tv_sum_mileage);
        this.sumCal = (TextView) findViewById(R.id.tv_sum_cal);
        this.sumTime = (TextView) findViewById(R.id.tv_sum_time);
        this.mProgressBarDay = (ProgressBar) findViewById(R.id.my_progress_day);
        this.mProgressBarWeek = (ProgressBar) findViewById(R.id.my_progress_week);
        this.mProgressBarMonth = (ProgressBar) findViewById(R.id.my_progress_month);
        this.mBack = (ImageView) findViewById(R.id.iv_sidebar);
        this.mShare = (ImageView) findViewById(R.id.iv_share);
        // Draws today's hourly chart; the day setup further down draws it again once the strip is
        // built.
        initChart(this.type, 0);
        // Binds the analysis TextViews; setAnalyseView writes to them, so this has to come before
        // its first call.
        initAnalyseView();
        setDataText(0, 0);
        this.mBack.setOnClickListener(this);
        this.mShare.setOnClickListener(this);
        this.dayPicker.setOnClickListener(this);
        this.weekPicker.setOnClickListener(this);
        this.monthPicker.setOnClickListener(this);
        // From and to X are both 30 dp, so after the 1.5 s start offset and 1.5 s run the smile
        // icon sits 30 dp right and setFillAfter keeps it there; setAnalyseView later replaces
        // this animation with one ending at 30 + score × 2.8 dp.
        this.mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30.0f), CommonUtils.dp2px(getResources(), 30.0f), 0.0f, 0.0f);
        this.mAnimation.setFillAfter(true);
        this.mAnimation.setStartOffset(1500L);
        this.mAnimation.setDuration(1500L);
        this.mImView.startAnimation(this.mAnimation);
        this.mScrollView.setVerticalScrollBarEnabled(false);
        // At density 2.0 this gives 72 × 2 + 0.5 = 144.5, cast to 144 px per cell.
        this.dur = (int) dp2px(getResources(), 72.0f);
        this.scrollView = (seemann.scrollcontroller.view.MyScrollview) findViewById(R.id.scrollView);
        this.moveLayout = (MoveLayout) findViewById(R.id.moveLayout);
        this.adapter = new MoveAdapter(this, 11, "#ffffff");
        this.mScrollView.setOnTouchListener(new View.OnTouchListener() {
            // Captured once, when the listener is created, so it holds the scroll Y at setup and
            // is only logged.
            int offet = StepRecordActivity.this.mScrollView.getScrollY();

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float eventY = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("FOR ACTION", "ACTION_DOWN" + this.offet + "  " + eventY);
                        StepRecordActivity.this.down = StepRecordActivity.this.up = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.e("FOR ACTION", "ACTION_UP" + this.offet + "  " + eventY);
                        StepRecordActivity.this.up = event.getRawY();
                        break;
                }
                // Opens MainActivity when the last recorded release is more than 260 dp below the
                // last recorded press, and the press was above 350 dp. A press sets both down and
                // up, so a release of an earlier gesture doesn't count. The check runs on every
                // touch event, not only on release.
                if (CommonUtils.px2dip(StepRecordActivity.this.getApplicationContext(), StepRecordActivity.this.up) - CommonUtils.px2dip(StepRecordActivity.this.getApplicationContext(), StepRecordActivity.this.down) > 260 && CommonUtils.px2dip(StepRecordActivity.this.getApplicationContext(), StepRecordActivity.this.down) < 350) {
                    Intent intent = new Intent(StepRecordActivity.this, MainActivity.class);
                    StepRecordActivity.this.startActivity(intent);
                    StepRecordActivity.this.finish();
                    // The transition is overridden right after startActivity and finish, so the
                    // incoming screen slides up while this one stays.
                    StepRecordActivity.this.overridePendingTransition(R.anim.slideup, R.anim.stay);
                }
                // Returning false lets the ScrollView handle the same events and keep scrolling
                // normally.
                return false;
            }
        });
        // The day cells are shown first, so a finished scroll reloads the day it settles on.
        this.type = 1;
        // Old cells are cleared before the new adapter is set, so day cells don't pile on top of
        // earlier ones.
        this.moveLayout.clear();
        this.adapter = new MoveAdapter(this, 15, "#ffffff");
        this.adapter.clear();
        List<Map> dayList = CommonUtils.getDayList();
        for (int i = 0; i < dayList.size(); i++) {
            this.adapter.addObject(dayList.get(i));
        }
        this.moveLayout.setAdapter(this.adapter);
        // Posted so the scroll is requested after this setup returns, once the strip holds its new
        // cells; the target index getDayofyear() is the cell the snap handler maps to offset 0.
        this.scrollView.post(new Runnable() {
            @Override
            public void run() {
                StepRecordActivity.this.scrollView.smoothScrollTo(CommonUtils.getDayofyear() * StepRecordActivity.this.dur, 0);
            }
        });
        initChart(1, 0);
        setAnalyseView(1, 0);
        setDataText(0, 0);
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            // Scroll X seen on the previous poll; two equal readings 1 ms apart count as the
            // scroll having stopped.
            private int lastX = 0;
            // Every message this listener posts uses this what value, so the check in
            // handleMessage only passes its own polls.
            private int touchEventId = -1;
            // Once scrolling has settled, snaps to the nearest item and reloads the data for it
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    seemann.scrollcontroller.view.MyScrollview scroller = (seemann.scrollcontroller.view.MyScrollview) msg.obj;
                    if (msg.what == touchEventId) {
                        if (lastX == scroller.getScrollX()) {
                            // Example with dur 144: scrollX 1000 gives offset 6 and res 136; 136
                            // is not below 72, so the view snaps to 7 × 144 = 1008 and pre is 7.
                            StepRecordActivity.this.offset = StepRecordActivity.this.scrollView.getScrollX() / StepRecordActivity.this.dur;
                            int res = StepRecordActivity.this.scrollView.getScrollX() % StepRecordActivity.this.dur;
                            int pre = 0;
                            // Less than half a cell past a boundary snaps back to that cell,
                            // otherwise forward to the next one.
                            if (res < StepRecordActivity.this.dur / 2) {
                                // The snap scroll does not restart polling, since the switch below
                                // returns without posting another message.
                                StepRecordActivity.this.scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        StepRecordActivity.this.scrollView.smoothScrollTo(StepRecordActivity.this.offset * StepRecordActivity.this.dur, 0);
                                    }
                                });
                                pre = StepRecordActivity.this.offset;
                            } else {
                                StepRecordActivity.this.scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        StepRecordActivity.this.scrollView.smoothScrollTo((StepRecordActivity.this.offset + 1) * StepRecordActivity.this.dur, 0);
                                    }
                                });
                                pre = StepRecordActivity.this.offset + 1;
                            }
                            // pre is the index of the cell the view settled on. It is turned into
                            // the offset handed to the loaders, 0 at the first scroll: in day mode
                            // landing on cell getDayofyear() gives 0, in week mode cell
                            // getWeekOfyear() - 3 gives 0, in month mode cell getMonthOfyear().
                            switch (StepRecordActivity.this.type) {
                                case 1:
                                    StepRecordActivity.this.initChart(1, pre - CommonUtils.getDayofyear());
                                    StepRecordActivity.this.setAnalyseView(1, pre - CommonUtils.getDayofyear());
                                    StepRecordActivity.this.setDataText(0, pre - CommonUtils.getDayofyear());
                                    return;
                                case 2:
                                    // Week example: with getWeekOfyear() at 20, landing on cell 15
                                    // gives 15 - 20 + 3 = -2.
                                    StepRecordActivity.this.initChart(2, (pre - CommonUtils.getWeekOfyear()) + 3);
                                    StepRecordActivity.this.setAnalyseView(2, (pre - CommonUtils.getWeekOfyear()) + 3);
                                    StepRecordActivity.this.setDataText(1, (pre - CommonUtils.getWeekOfyear()) + 3);
                                    return;
                                case 3:
                                    StepRecordActivity.this.initChart(3, pre - CommonUtils.getMonthOfyear());
                                    StepRecordActivity.this.setAnalyseView(3, pre - CommonUtils.getMonthOfyear());
                                    StepRecordActivity.this.setDataText(2, pre - CommonUtils.getMonthOfyear());
                                    return;
                                default:
                                    return;
                            }
                        }
                    }
                    // Still moving: looks again 1 ms later.
                    handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 1L);
                    // Updating lastX after posting is fine: the next message runs on this same
                    // thread only after this method returns.
                    lastX = scroller.getScrollX();
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // On ACTION_UP, polling starts 500 ms later, so a fling has time to
                        // move before its position is sampled. Returning false leaves scrolling to
                        // the view.
                        this.handler.sendMessageDelayed(this.handler.obtainMessage(this.touchEventId, v), 500L);
                        return false;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void initListener() {
        // Sets the same listeners as initUI; setting a listener again replaces the previous one,
        // so each click is still handled once.
        this.mBack.setOnClickListener(this);
        this.mShare.setOnClickListener(this);
        this.dayPicker.setOnClickListener(this);
        this.weekPicker.setOnClickListener(this);
        this.monthPicker.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    /**
     * judgment 0, 1 and 2 pick day, week and month totals from DbData, and day is the period
     * offset, 0 for the current one and negative for earlier ones. Miles and calories are stored
     * in hundredths and divided by 100.
     */
    private void setDataText(int judgment, int day) {
        switch (judgment) {
            case 0:
                StepData stepData = DbData.getDayTotalData(day);
                this.sumStep.setText(stepData.getStepNumber() + "");
                // Only the day totals are rounded to two places; week and month below print the
                // full double, such as 2.0833333333333335.
                this.sumMileage.setText(String.format("%.2f", stepData.getStepMiles() / 100.0d));
                this.sumCal.setText(String.format("%.2f", stepData.getStepCalorie() / 100.0d));
                // Not a decimal: stepTime 125 shows "2.5", the whole part being 125 / 60 and the
                // part after the dot the remainder 5, so 65 also shows "1.5".
                this.sumTime.setText((stepData.getStepTime() / 60) + "." + (stepData.getStepTime() % 60));
                return;
            case 1:
                StepData weekData = DbData.getDbstepNumberweek(day);
                this.sumStep.setText(weekData.getStepNumber() + "");
                this.sumMileage.setText((weekData.getStepMiles() / 100.0d) + "");
                this.sumCal.setText((weekData.getStepCalorie() / 100.0d) + "");
                this.sumTime.setText((weekData.getStepTime() / 60.0d) + "");
                return;
            case 2:
                StepData monthData = DbData.getDbstepNumberMonth(day);
                this.sumStep.setText(monthData.getStepNumber() + "");
                this.sumMileage.setText((monthData.getStepMiles() / 100.0d) + "");
                this.sumCal.setText((monthData.getStepCalorie() / 100.0d) + "");
                this.sumTime.setText((monthData.getStepTime() / 60.0d) + "");
                return;
            default:
                return;
        }
    }

    @Override
    protected void processClick(View view) {
        switch (view.getId()) {
            case R.id.iv_sidebar:
                Intent intent = new Intent(this, MainActivity.class);
                // Same extra as the back key in onKeyDown, so both routes start MainActivity the
                // same way.
                intent.putExtra("flag", 0);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slideup, R.anim.stay);
                return;
            case R.id.iv_share:
                // A second tap in quick succession is ignored, so one share screen opens per tap.
                if (!CommonUtils.isFastDoubleClick()) {
                    // The screen is captured before the share screen is opened.
                    ScreenUtils.snapShotWithoutStatusBar(this);
                    UIHelper.showShareActivity(this);
                    return;
                }
                return;
            case R.id.picker_month:
                // Set first, so a scroll that settles during the rebuild already calls the month
                // loaders.
                this.type = 3;
                this.moveLayout.clear();
                this.adapter.clear();
                this.adapter = new MoveAdapter(this, 15, "#ffffff");
                this.dayPicker.setTextColor(getResources().getColor(R.color.white));
                this.dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                this.weekPicker.setTextColor(getResources().getColor(R.color.white));
                this.weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                this.monthPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                this.monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                // Only the panel for the chosen range stays shown.
                this.analyse_day.setVisibility(View.GONE);
                this.analyse_week.setVisibility(View.GONE);
                this.analyse_month.setVisibility(View.VISIBLE);
                // MONTH is counted from 0. The list holds month + 5 cells. Cells
                // 2 to 13 are labelled 1 to 12, and all the others are blank. In March (month = 2)
                // the cells are blank, blank, 1, 2, 3, 4, 5, and the view scrolls to cell 2.
                final int month = this.now.get(Calendar.MONTH);
                int month_offset = month + 4;
                for (int i = 0; i <= month_offset; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (i <= month_offset && i >= 2 && i <= 13) {
                        map.put("text", (i - 1) + " ");
                    } else {
                        map.put("text", " ");
                    }
                    this.adapter.addObject(map);
                }
                this.moveLayout.setAdapter(this.adapter);
                this.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling to cell month puts cell month + 2, labelled month + 1, in the
                        // middle of the five shown; in March that is the cell labelled 3.
                        StepRecordActivity.this.scrollView.smoothScrollTo(month * StepRecordActivity.this.dur, 0);
                    }
                });
                // Offset 0 is the current month, matching the cell the strip was just scrolled to.
                initChart(3, 0);
                setAnalyseView(3, 0);
                setDataText(2, 0);
                return;
            case R.id.picker_day:
                this.type = 1;
                this.moveLayout.clear();
                // A new adapter replaces the old one; clear runs on the new, empty one.
                this.adapter = new MoveAdapter(this, 15, "#ffffff");
                this.adapter.clear();
                this.dayPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                this.dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                this.weekPicker.setTextColor(getResources().getColor(R.color.white));
                this.weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                this.monthPicker.setTextColor(getResources().getColor(R.color.white));
                this.monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                this.analyse_day.setVisibility(View.VISIBLE);
                this.analyse_week.setVisibility(View.GONE);
                this.analyse_month.setVisibility(View.GONE);
                List<Map> dayList = CommonUtils.getDayList();
                for (int i = 0; i < dayList.size(); i++) {
                    this.adapter.addObject(dayList.get(i));
                }
                this.moveLayout.setAdapter(this.adapter);
                this.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        StepRecordActivity.this.scrollView.smoothScrollTo(CommonUtils.getDayofyear() * StepRecordActivity.this.dur, 0);
                    }
                });
                initChart(1, 0);
                setAnalyseView(1, 0);
                setDataText(0, 0);
                return;
            case R.id.picker_week:
                this.type = 2;
                this.moveLayout.clear();
                this.adapter = new MoveAdapter(this, 11, "#ffffff");
                this.adapter.clear();
                this.dayPicker.setTextColor(getResources().getColor(R.color.white));
                this.dayPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                this.weekPicker.setTextColor(getResources().getColor(R.color.fontcolor_timepicker));
                this.weekPicker.setBackground(getResources().getDrawable(R.drawable.history_btn_sel));
                this.monthPicker.setTextColor(getResources().getColor(R.color.white));
                this.monthPicker.setBackground(getResources().getDrawable(R.drawable.history_btn));
                this.analyse_day.setVisibility(View.GONE);
                this.analyse_week.setVisibility(View.VISIBLE);
                this.analyse_month.setVisibility(View.GONE);
                Calendar c_begin = new GregorianCalendar();
                Calendar c_end = new GregorianCalendar();
                // The weeks of this year: months are counted from 0, so 0 is January and 11
                // December.
                c_begin.set(this.now.get(Calendar.YEAR), 0, 1);
                // December 31 plus one day is January 1 of the next year, one day past the last
                // day of the year, passed as the end of the range.
                c_end.set(this.now.get(Calendar.YEAR), 11, 31);
                c_end.add(Calendar.DAY_OF_YEAR, 1);
                // res.get(0) holds the week start labels and res.get(1) the end labels, paired by
                // index into "start~end" cell text.
                ArrayList<List> res = CommonUtils.getWeekBeginlist(c_begin, c_end);
                List weekbegin = res.get(0);
                List weekend = res.get(1);
                // The loop stops one short of the number of start labels, so the last one gets no
                // cell, and the end list must hold at least as many entries as the cells made.
                for (int i = 0; i < weekbegin.size() - 1; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("text", weekbegin.get(i) + "~" + weekend.get(i));
                    this.adapter.addObject(map);
                }
                this.moveLayout.setAdapter(this.adapter);
                this.scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        // week is read once when the activity is created. The view scrolls so that
                        // this week's cell (index week - 1) is the middle one of the five shown.
                        StepRecordActivity.this.scrollView.smoothScrollTo((StepRecordActivity.this.week - 3) * StepRecordActivity.this.dur, 0);
                    }
                });
                initChart(2, 0);
                setAnalyseView(2, 0);
                setDataText(1, 0);
                return;
            default:
                return;
        }
    }

    /**
     * Restyles both axes on every call, then by type loads hourly, weekly or monthly step counts
     * for offset and sets the left axis from 5 up to CommonUtils.getMaxValue of that list. The
     * right axis is hidden. For a type other than 1 to 3 no data is loaded and the chart redraws
     * what it already holds.
     */
    private void initChart(int type, int offset) {
        XAxis xAxis = this.mChart.getXAxis();
        YAxis leftAxis = this.mChart.getAxisLeft();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setEnabled(true);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.parseColor("#f4f4f4"));
        xAxis.setGridColor(Color.parseColor("#f4f4f4"));
        leftAxis.setLabelCount(4, false);
        leftAxis.setEnabled(true);
        leftAxis.setGridColor(Color.parseColor("#f4f4f4"));
        switch (type) {
            case 1:
                // Draws one hour label, then skips two, so every third bar has a label.
                xAxis.setLabelsToSkip(2);
                List<Integer> dailysteps = DbData.getDbHourStep(offset);
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(dailysteps));
                MyLog.e("CommonUtils.getMaxValue(dailysteps)", "" + CommonUtils.getMaxValue(dailysteps));
                leftAxis.setAxisMinValue(5.0f);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                this.mChart.getAxisRight().setEnabled(false);
                setChartData(dailysteps.size(), dailysteps, 1);
                break;
            case 2:
                xAxis.setLabelsToSkip(0);
                List<Integer> weeksteps = DbData.getWeekStep(offset);
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(weeksteps));
                leftAxis.setAxisMinValue(5.0f);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                this.mChart.getAxisRight().setEnabled(false);
                setChartData(weeksteps.size(), weeksteps, 2);
                break;
            case 3:
                xAxis.setLabelsToSkip(0);
                List<Integer> monthsteps = DbData.getMonthStep(offset);
                MyLog.e("YYYY", "" + monthsteps.toString());
                leftAxis.setAxisMaxValue(CommonUtils.getMaxValue(monthsteps));
                leftAxis.setAxisMinValue(5.0f);
                leftAxis.setStartAtZero(false);
                leftAxis.setDrawLimitLinesBehindData(true);
                this.mChart.getAxisRight().setEnabled(false);
                setChartData(monthsteps.size(), monthsteps, 3);
                break;
        }
        this.mChart.getLegend().setEnabled(false);
        // Each reload, including every settled scroll, replays the 2 s bar animation on both axes.
        this.mChart.animateXY(2000, 2000);
        this.mChart.setDescription("");
        this.mChart.invalidate();
    }

    /**
     * Turns the first count values of steps into bars at x index 0, 1, 2 and so on, and builds one
     * label per index; count must not exceed steps.size(). Labels are "0:00", "1:00" for type 1,
     * seven weekday names starting Monday for type 2, and "1" to count for type 3.
     */
    private void setChartData(int count, List<Integer> steps, int type) {
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int val1 = steps.get(i);
            yVals1.add(new BarEntry(val1, i));
        }
        ArrayList<String> xVals = new ArrayList<>();
        switch (type) {
            case 1:
                for (int i = 0; i < count; i++) {
                    xVals.add(i + ":00");
                }
                break;
            case 2:
                // The week labels are always these seven, whatever count is, and BarData pairs
                // label i with the bar at index i.
                xVals.add(getResources().getString(R.string.mon));
                xVals.add(getResources().getString(R.string.tue));
                xVals.add(getResources().getString(R.string.wed));
                xVals.add(getResources().getString(R.string.thu));
                xVals.add(getResources().getString(R.string.fri));
                xVals.add(getResources().getString(R.string.sat));
                xVals.add(getResources().getString(R.string.sun));
                break;
            case 3:
                for (int i = 0; i < count; i++) {
                    xVals.add((i + 1) + "");
                }
                break;
        }
        BarDataSet set1 = new BarDataSet(yVals1, "Data Set");
        set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
        set1.setDrawValues(false);
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        // The single data set is drawn without value text over the bars and coloured from the
        // chart library's VORDIPLOM_COLORS.
        BarData data = new BarData(xVals, dataSets);
        this.mChart.setData(data);
        this.mChart.invalidate();
    }

    /**
     * Binds the fields of all three analysis panels at once, so setAnalyseView can fill any of
     * them whichever panel is showing.
     */
    private void initAnalyseView() {
        this.dayAnalyseScore = (TextView) findViewById(R.id.analyse_day_score);
        this.dayAnalyseFinishpercent = (TextView) findViewById(R.id.analyse_day_finish_percent);
        this.dayAnalyseCalorie = (TextView) findViewById(R.id.analyse_day_calorie);
        this.dayAnalyseRice = (TextView) findViewById(R.id.analyse_day_rice);
        this.dayAnalyseChickenleg = (TextView) findViewById(R.id.analyse_day_chicken_leg);
        this.dayAnalyseCola = (TextView) findViewById(R.id.analyse_day_cola);
        this.dayAnalyseIcecream = (TextView) findViewById(R.id.analyse_day_icecream);
        this.dayAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_day_high_strength_hour);
        this.dayAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_day_high_strength_minute);
        this.dayAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_day_middle_strength_minute);
        this.dayAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_day_low_strength_minute);
        this.dayAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_day_sport_suggestion);
        this.weekAnalyseDailyStep = (TextView) findViewById(R.id.analyse_week_daily_step);
        this.weekAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_week_daily_calorie);
        this.weekAnalyseDailyMile = (TextView) findViewById(R.id.analyse_week_daily_mile);
        this.weekAnalyseDailyHour = (TextView) findViewById(R.id.analyse_week_daily_hour);
        this.weekAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_week_finish_percent);
        this.weekAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_week_sport_analyse);
        this.weekAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_week_sum_calorie);
        this.weekAnalyseRice = (TextView) findViewById(R.id.analyse_week_rice);
        this.weekAnalyseChickenleg = (TextView) findViewById(R.id.analyse_week_chicken_leg);
        this.weekAnalyseCola = (TextView) findViewById(R.id.analyse_week_cola);
        this.weekAnalyseIcecream = (TextView) findViewById(R.id.analyse_week_icecream);
        this.weekAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_week_high_strength_hour);
        this.weekAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_week_high_strength_minute);
        this.weekAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_week_middle_strength_minute);
        this.weekAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_week_low_strength_minute);
        this.weekAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_week_sport_suggestion);
        this.monthAnalyseDailyStep = (TextView) findViewById(R.id.analyse_month_daily_step);
        this.monthAnalyseDailyCalorie = (TextView) findViewById(R.id.analyse_month_daily_calorie);
        this.monthAnalyseDailyMile = (TextView) findViewById(R.id.analyse_month_daily_mile);
        this.monthAnalyseDailyHour = (TextView) findViewById(R.id.analyse_month_daily_hour);
        this.monthAnalyseDailyFinishpercent = (TextView) findViewById(R.id.analyse_month_finish_percent);
        this.monthAnalyseSportAnalyse = (TextView) findViewById(R.id.analyse_month_sport_analyse);
        this.monthAnalyseSumCalorie = (TextView) findViewById(R.id.analyse_month_sum_calorie);
        this.monthAnalyseRice = (TextView) findViewById(R.id.analyse_month_rice);
        this.monthAnalyseChickenleg = (TextView) findViewById(R.id.analyse_month_chicken_leg);
        this.monthAnalyseCola = (TextView) findViewById(R.id.analyse_month_cola);
        this.monthAnalyseIcecream = (TextView) findViewById(R.id.analyse_month_icecream);
        this.monthAnalyseHighStrengtHour = (TextView) findViewById(R.id.analyse_month_high_strength_hour);
        this.monthAnalyseHighStrengtMinute = (TextView) findViewById(R.id.analyse_month_high_strength_minute);
        this.monthAnalyseMiddleStrengtMinute = (TextView) findViewById(R.id.analyse_month_middle_strength_minute);
        this.monthAnalyseLowStrengtMinute = (TextView) findViewById(R.id.analyse_month_low_strength_minute);
        this.monthAnalyseSportSuggestion = (TextView) findViewById(R.id.analyse_month_sport_suggestion);
    }

    /**
     * Always runs SportAnalyzer.daySptAlgo on DbData.getDbMinuteStep(time), whatever the type,
     * then fills the panel for type. Day mode uses only that analyzer result, week and month use
     * DbData.getAverageAnalyseInfo, and week still takes its score for the smile icon.
     */
    private void setAnalyseView(int type, int time) {
        this.mSportAnalyzer = new SportAnalyzer();
        int[] mUserInfo = {0, 65, 25};
        int userNum = mUserInfo.length;
        float[] steps = DbData.getDbMinuteStep(time);
        int dayness = steps.length;
        // daySptAlgo returns an analyzer, and that returned one is kept, so every getter below
        // reads this result.
        this.mSportAnalyzer = this.mSportAnalyzer.daySptAlgo(steps, dayness, mUserInfo, userNum);
        MyLog.e("mSportAnalyzer.getChicken", "" + this.mSportAnalyzer.getChicken());
        switch (type) {
            case 1:
                int sintensity = this.mSportAnalyzer.getDayIntsty();
                // The icon slides from 30 dp to 30 + score × 2.8 dp; a score of 50 ends at 170 dp.
                this.mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30.0f), CommonUtils.dp2px(getResources(), 30.0f + (float) (this.mSportAnalyzer.getScore() * 2.8)), 0.0f, 0.0f);
                this.mAnimation.setFillAfter(true);
                this.mAnimation.setStartOffset(1500L);
                this.mAnimation.setDuration(1500L);
                this.mImView.startAnimation(this.mAnimation);
                int percent = 0;
                // Capped at 100: with target 8000, 6000 steps gives 75 and 9000 gives 100. With
                // target 0 and no steps, 0 / 0 is NaN, and casting NaN to int gives 0.
                if (DbData.getDbstepNumber(time) > AppConfig.getTarget()) {
                    percent = 100;
                } else {
                    percent = (int) ((float) DbData.getDbstepNumber(time) / AppConfig.getTarget() * 100.0f);
                }
                this.mProgressBarDay.setProgress(percent);
                this.dayAnalyseScore.setText(CommonUtils.getFormatString(this.mSportAnalyzer.getScore()));
                this.dayAnalyseFinishpercent.setText(percent + "%");
                this.dayAnalyseCalorie.setText(CommonUtils.getFormatString(this.mSportAnalyzer.getEnergy()));
                this.dayAnalyseRice.setText(CommonUtils.getFormatString(this.mSportAnalyzer.getRice()));
                this.dayAnalyseChickenleg.setText(CommonUtils.getFormatString(this.mSportAnalyzer.getChicken()));
                this.dayAnalyseCola.setText(CommonUtils.getFormatString(this.mSportAnalyzer.getCola()));
                this.dayAnalyseIcecream.setText(CommonUtils.getFormatString(this.mSportAnalyzer.getIceCream()));
                // High intensity time is split by 60: 135 shows "2" and "15".
                this.dayAnalyseHighStrengtHour.setText((this.mSportAnalyzer.getHighIntstyTime() / 60) + "");
                this.dayAnalyseHighStrengtMinute.setText((this.mSportAnalyzer.getHighIntstyTime() % 60) + "");
                this.dayAnalyseMiddleStrengtMinute.setText(this.mSportAnalyzer.getMidIntstyTime() + "");
                this.dayAnalyseLowStrengtMinute.setText(this.mSportAnalyzer.getLowIntstyTime() + "");
                this.dayAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, sintensity));
                return;
            case 2:
                AnalyseInfo mAnalyseInfo = DbData.getAverageAnalyseInfo(2, time);
                this.mAnimation = new TranslateAnimation(CommonUtils.dp2px(getResources(), 30.0f), CommonUtils.dp2px(getResources(), 30.0f + (float) (this.mSportAnalyzer.getScore() * 2.8)), 0.0f, 0.0f);
                this.mAnimation.setFillAfter(true);
                this.mAnimation.setStartOffset(1500L);
                this.mAnimation.setDuration(1500L);
                this.mImView.startAnimation(this.mAnimation);
                int weekIntensity = mAnalyseInfo.getDayIntsty();
                int weekPercent = 0;
                // The week sum divided by 7 is the daily figure: 56000 / 7 = 8000 against target
                // 8000 isn't greater, so the else branch computes exactly 100.
                if (DbData.getStepSum(2, time) / 7 > AppConfig.getTarget()) {
                    weekPercent = 100;
                } else {
                    weekPercent = (int) ((float) (DbData.getStepSum(2, time) / 7) / AppConfig.getTarget() * 100.0f);
                }
                this.mProgressBarWeek.setProgress(weekPercent);
                this.weekAnalyseDailyStep.setText((DbData.getStepSum(2, time) / 7) + "");
                this.weekAnalyseDailyCalorie.setText(CommonUtils.getFormatString(mAnalyseInfo.getEnergy()));
                this.weekAnalyseDailyMile.setText(mAnalyseInfo.getDistan() + "");
                // These cells are set to empty text on every load, so no figure from an earlier
                // week remains in them.
                this.weekAnalyseDailyHour.setText("");
                this.weekAnalyseDailyFinishpercent.setText(weekPercent + "%");
                this.weekAnalyseSportAnalyse.setText("");
                this.weekAnalyseSumCalorie.setText("");
                this.weekAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfo.getRice()));
                this.weekAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfo.getChicken()));
                this.weekAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfo.getCola()));
                this.weekAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfo.getIceCream()));
                this.weekAnalyseHighStrengtHour.setText((mAnalyseInfo.getHighIntstyTime() / 60) + "");
                this.weekAnalyseHighStrengtMinute.setText((mAnalyseInfo.getHighIntstyTime() % 60) + "");
                this.weekAnalyseMiddleStrengtMinute.setText("");
                this.weekAnalyseLowStrengtMinute.setText("");
                this.weekAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, weekIntensity));
                return;
            case 3:
                // The month panel keeps the icon where the last animation left it and divides the
                // step sum by 30 for its daily figure.
                AnalyseInfo mAnalyseInfoMonth = DbData.getAverageAnalyseInfo(3, time);
                int monthPercent = 0;
                if (DbData.getStepSum(3, time) / 30 > AppConfig.getTarget()) {
                    monthPercent = 100;
                } else {
                    monthPercent = (int) ((float) (DbData.getStepSum(3, time) / 30) / AppConfig.getTarget() * 100.0f);
                }
                this.mProgressBarMonth.setProgress(monthPercent);
                int monthIntensity = mAnalyseInfoMonth.getDayIntsty();
                MyLog.e("mAnalyseInfoMonth", monthIntensity + "");
                this.monthAnalyseDailyStep.setText((DbData.getStepSum(3, time) / 30) + "");
                this.monthAnalyseDailyCalorie.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getEnergy()));
                this.monthAnalyseDailyMile.setText(mAnalyseInfoMonth.getDistan() + "");
                this.monthAnalyseDailyHour.setText("");
                this.monthAnalyseDailyFinishpercent.setText(monthPercent + "%");
                this.monthAnalyseSportAnalyse.setText("");
                this.monthAnalyseSumCalorie.setText("");
                this.monthAnalyseRice.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getRice()));
                this.monthAnalyseChickenleg.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getChicken()));
                this.monthAnalyseCola.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getCola()));
                this.monthAnalyseIcecream.setText(CommonUtils.getFormatString(mAnalyseInfoMonth.getIceCream()));
                this.monthAnalyseHighStrengtHour.setText((mAnalyseInfoMonth.getHighIntstyTime() / 60) + "");
                this.monthAnalyseHighStrengtMinute.setText((mAnalyseInfoMonth.getHighIntstyTime() % 60) + "");
                this.monthAnalyseMiddleStrengtMinute.setText(mAnalyseInfoMonth.getMidIntstyTime() + "");
                this.monthAnalyseLowStrengtMinute.setText(mAnalyseInfoMonth.getLowIntstyTime() + "");
                this.monthAnalyseSportSuggestion.setText(CommonUtils.getIntsty(getApplicationContext(), type, monthIntensity));
                return;
            default:
                return;
        }
    }

    private void initXs() {
        float perInch = getApplicationContext().getResources().getDisplayMetrics().density;
        // Exact float comparison: only densities of exactly 2.0 and 3.0 change the values, every
        // other density keeps the field defaults.
        if (perInch == 2.0f) {
            this.dayxs = 4.92f;
            this.weekxs = 5.5f;
            this.monthxs = 4.57f;
        } else if (perInch == 3.0f) {
            this.dayxs = 5.05f;
            this.weekxs = 5.34f;
            this.monthxs = 4.77f;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back go straight to the default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Back leaves the same way as the sidebar icon: MainActivity with flag 0 and the slide-up
        // transition.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("flag", 0);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slideup, R.anim.stay);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adding 0.5 makes the later int cast round to the nearest pixel: 1 dp at density 2.75 gives
     * 3.25, cast to 3.
     */
    private float dp2px(Resources resources, float dp) {
        float scale = resources.getDisplayMetrics().density;
        return (dp * scale) + 0.5f;
    }
}
