/*
 * Builds the main screen: a ViewPager holding the step and sleep fragments and a sliding side
 * menu. The menu shows the profile from AppConfig, refreshed on each resume, and its entries open
 * other screens through UIHelper. A static reference to the current instance is set in onCreate
 * and cleared in onDestroy. The back key closes an open menu first; otherwise a second press
 * within 2000 ms of the last release clears the "is_connected" preference, stops
 * BluetoothLeService and ends the process. onKeyDown and onKeyUp cooperate through preTime and
 * menuClosedByBack.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanriren.android.band.R;
import com.lanriren.android.band.adapter.MainPagePagerAdapter;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.AppManager;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.service.BluetoothLeService;
import com.lanriren.android.band.sqlite.Db;
import com.lanriren.android.band.ui.fragment.SleepFragment;
import com.lanriren.android.band.ui.fragment.StepFragment;
import com.lanriren.android.band.ui.layoutMargin.SetLayoutMargin;
import com.lanriren.android.band.utils.Constans;
import com.lanriren.android.band.utils.ScreenUtils;
import com.lanriren.android.band.view.CircleImageView;
import com.lanriren.android.band.view.SlidingMenu;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
	private static final String TAG = "MainActivity";
	/**
	 * Static so other classes can reach it through the activity class; assigned in initView.
	 */
	public static SlidingMenu mSlidingMenu;
	private ViewPager mPager;
	private ArrayList<Fragment> fragmentList;
	private Context mContext;
	private StepFragment mStepFragment;
	private SleepFragment mSleepFragment;
	private ImageView mMenuGender;
	private RelativeLayout mHealthGoal,mHealthInfomation,mAlarmClock,mCircleFirends,mDeviceBand;
	private LinearLayout mMyinfoView,mAbout;
	private TextView mNickname,mMenuHeight,mMenuWeight;
	private UserInfo userInfo;
	private CircleImageView mUserLogo;
	/**
	 * Start page read from the intent extra "flag": 0 shows the step page and 1 the sleep page, in
	 * the order they are added in initData.
	 */
	private int flag = 0;
	/**
	 * Time of the last counted back-key release; 0 means no release counts, so the next press only
	 * shows the toast.
	 */
	private long preTime = 0;
	/**
	 * Set by onKeyDown when a back press only closed the menu, then read and reset by onKeyUp.
	 */
	private boolean menuClosedByBack = false;
	public DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private static MainActivity mainActivity = null;

	/**
	 * Returns the instance registered in onCreate. If there is none, it constructs one with new,
	 * which the system has not started or given a window.
	 */
	public static MainActivity getMainActivity() {
		if (mainActivity == null) {
			mainActivity = new MainActivity();
		}
		return mainActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mainActivity = this;
		AppManager.getAppManager().addActivity(this);
		initImageConfig(); // 初始化图片显示选项
		// Opens a database named after the user id as text, only when an id other than 0 is
		// stored.
		if (AppConfig.getUserid() != 0) { //初始化DB
			Db.init(getApplicationContext(), "" + AppConfig.getUserid());
		}
		// Screen size goes into shared constants before the views and fragments are built.
		Constans.PHONE_SCREEN_WIDTH = getWindowManager().getDefaultDisplay().getWidth();
		Constans.PHONE_SCREEN_HEIGHT = getWindowManager().getDefaultDisplay().getHeight();
		// initView must run before initData and initMargin, because both use the views it looks
		// up.
		initView();
		initData();
		initMargin();
	}

	private void initMargin() {
		SetLayoutMargin mSetLayoutMargin = new SetLayoutMargin();
		mSetLayoutMargin.setLinearLayoutMargin(mMenuWeight, 10, 0, 0, 0);
	}

	public void initImageConfig() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friend_head) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.friend_head) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.friend_head) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.build();
	}
	
	
	public void toggleMenu(View v) {
		mSlidingMenu.toggle();
	}

	public void initView() {
		mContext = MainActivity.this;
		mSlidingMenu = (SlidingMenu) findViewById(R.id.main_menu);
		mMyinfoView = (LinearLayout) findViewById(R.id.menu_myinfo);
		mNickname = (TextView) findViewById(R.id.tv_nick_name);
		mAbout = (LinearLayout) findViewById(R.id.ll_about);
		mMenuGender = (ImageView) findViewById(R.id.iv_menu_gender);
		mHealthGoal = (RelativeLayout) findViewById(R.id.left_health_goal);
		mHealthInfomation = (RelativeLayout) findViewById(R.id.rel_health_information);
		mAlarmClock = (RelativeLayout) findViewById(R.id.left_alarm_clock);
		mCircleFirends = (RelativeLayout) findViewById(R.id.left_circle_friends);
		mDeviceBand = (RelativeLayout) findViewById(R.id.left_device_band);
		mUserLogo = (CircleImageView) findViewById(R.id.iv_user_logo);
		mMenuHeight = (TextView) findViewById(R.id.tv_menu_height); //身高
		mMenuWeight = (TextView) findViewById(R.id.tv_menu_weight); //体重
		mPager = (ViewPager)findViewById(R.id.viewpager); //步数详情 睡眠详情
		ViewGroup.LayoutParams params_iv_logo = mUserLogo.getLayoutParams();
		// The avatar is made square at a fifth of the screen width plus 20: on a 1080-pixel-wide
		// screen, 1080 / 5 + 20 = 236 for both sides.
		int width = ScreenUtils.getScreenWidth(mContext) / 5 + 20;
		params_iv_logo.width = width;
		params_iv_logo.height = params_iv_logo.width;
		mUserLogo.setLayoutParams(params_iv_logo);
	}

	public void initData() {
		flag = getIntent().getIntExtra("flag", 0);
		fragmentList = new ArrayList<Fragment>();
		mStepFragment = new StepFragment();
		mSleepFragment = new SleepFragment();
		fragmentList.add(mStepFragment);
		fragmentList.add(mSleepFragment);
		// The list order fixes page indices, and setCurrentItem then uses the intent's flag.
		mPager.setAdapter(new MainPagePagerAdapter(getSupportFragmentManager(), fragmentList));
		mPager.setCurrentItem(flag);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mMyinfoView.setOnClickListener(viewOnClickListener);
		mAbout.setOnClickListener(viewOnClickListener);
		mHealthGoal.setOnClickListener(viewOnClickListener);
		mHealthInfomation.setOnClickListener(viewOnClickListener);
		mAlarmClock.setOnClickListener(viewOnClickListener);
		mCircleFirends.setOnClickListener(viewOnClickListener);
		mDeviceBand.setOnClickListener(viewOnClickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so profile edits made in other screens appear in the menu. An
		// empty nickname shows "U" plus the user id, so user 42 shows "U42". Gender 0 uses the man
		// icon and any other value the woman icon.
		userInfo = AppConfig.getUserInfo();
		if (userInfo != null) {
			mNickname.setText(userInfo.getNickname().equals("") ? "U" + userInfo.getUserid() : userInfo.getNickname());
			if (userInfo.getAvatar().equals("")) {
				mUserLogo.setImageResource(R.drawable.user_logo);
			} else {
				ImageLoader.getInstance().displayImage(userInfo.getAvatar(), mUserLogo, options);
			}
			mMenuGender.setImageResource(userInfo.getGender() == 0 ? R.drawable.sidebar_ic_man : R.drawable.sidebar_ic_woman);
			// Height text is divided by 100, so "175" shows as 1.75; empty shows "1.7". Weight is
			// divided by 1000 with integer division, so "65500" shows 65 and empty falls back to
			// 60000, giving 60.
			mMenuHeight.setText(userInfo.getHeight().equals("") ? "1.7" : (Float.parseFloat(userInfo.getHeight()) / 100) + "");
			mMenuWeight.setText(Integer.parseInt(userInfo.getWeight().equals("") ? "60000" : userInfo.getWeight()) / 1000 + "");
		}
	}
	
	/**
	 * All three callbacks are empty, so page changes have no side effect here.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		@Override
		public void onPageSelected(int position) {
		}
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Each menu row marks itself selected and the others unselected before opening its screen. The
	 * profile and about entries only clear the first four rows and leave the device row unchanged.
	 */
	private View.OnClickListener viewOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.left_health_goal:
					mHealthGoal.setSelected(true);
					mHealthInfomation.setSelected(false);
					mAlarmClock.setSelected(false);
					mCircleFirends.setSelected(false);
					mDeviceBand.setSelected(false);
					UIHelper.showTargetHome(mContext);
					break;
				case R.id.rel_health_information:
					mHealthGoal.setSelected(false);
					mHealthInfomation.setSelected(true);
					mAlarmClock.setSelected(false);
					mCircleFirends.setSelected(false);
					mDeviceBand.setSelected(false);
					UIHelper.showHealthInfo(mContext);
					break;
				case R.id.left_circle_friends:
					mHealthGoal.setSelected(false);
					mHealthInfomation.setSelected(false);
					mAlarmClock.setSelected(false);
					mCircleFirends.setSelected(true);
					mDeviceBand.setSelected(false);
					UIHelper.showRanking(mContext);
					break;
				case R.id.left_alarm_clock:
					mHealthGoal.setSelected(false);
					mHealthInfomation.setSelected(false);
					mAlarmClock.setSelected(true);
					mCircleFirends.setSelected(false);
					mDeviceBand.setSelected(false);
					UIHelper.showAlarmClock(mContext);
					break;
				case R.id.left_device_band:
					mHealthGoal.setSelected(false);
					mHealthInfomation.setSelected(false);
					mAlarmClock.setSelected(false);
					mCircleFirends.setSelected(false);
					mDeviceBand.setSelected(true);
					UIHelper.showDeviceList(mContext,0);
					break;
				case R.id.menu_myinfo:
					mHealthGoal.setSelected(false);
					mHealthInfomation.setSelected(false);
					mAlarmClock.setSelected(false);
					mCircleFirends.setSelected(false);
					UIHelper.showUserInfo(mContext);
					break;
				case R.id.ll_about:
					mHealthGoal.setSelected(false);
					mHealthInfomation.setSelected(false);
					mAlarmClock.setSelected(false);
					mCircleFirends.setSelected(false);
					UIHelper.showAbout(mContext);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Only a first back press, with repeat count 0, is handled; held-key repeats and other keys go
	 * to the superclass. Example: a press at 10000 ms with preTime 0 shows the toast; its release
	 * sets preTime to 10000, and a press at 11500 ms is within 2000 ms and exits.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if (mSlidingMenu.isOpen()) {
				mSlidingMenu.closeMenu();
				menuClosedByBack = true;
			} else {
				if (System.currentTimeMillis() - preTime > 2000) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.Again_according_to_exit_the_program), Toast.LENGTH_SHORT).show();
				} else {
					// The connection flag is cleared and the BLE service stopped before finish and
					// System.exit, which ends the whole process.
					SharedPreferences mysharedPreferences = getSharedPreferences("share_file_name", MODE_PRIVATE);
					SharedPreferences.Editor edit = mysharedPreferences.edit();
					edit.putBoolean("is_connected", false).commit();
					Intent serviceIntent = new Intent(this,BluetoothLeService.class);
					stopService(serviceIntent);
					finish();
					System.exit(0);
				}
			}
		} else {
			flag =  super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back release is consumed here, and this method returns true for it.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
			// a press that only closed the menu doesn't start the two seconds
			preTime = menuClosedByBack ? 0 : System.currentTimeMillis();
			menuClosedByBack = false;
		} else {
			flag = super.onKeyUp(keyCode, event);
		}
		return flag;
	}

	/**
	 * Clears the static reference only when it still points to this instance, so a newer instance
	 * keeps its registration.
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		if (mainActivity == this) {
			mainActivity = null;
		}
	}

	/**
	 * Checks for null because the static menu is set only once initView has run.
	 */
	public void closemenu() {
		if (mSlidingMenu != null) {
			mSlidingMenu.closeMenu();
		}
	}
}
