/*
 * Robolectric tests cover the side menu, the profile screen and the goals screen, and supply the
 * helpers that FriendsTest reuses statically. signUp registers a user on an ApiServer and then
 * logs the app in locally through use(), which only writes AppConfig. call turns a callback-style
 * OkHttpUtils request into a blocking call that returns the response body. nextStarted polls for
 * the next intent an activity starts, and type fills an EditText. Saved values are checked in
 * AppConfig, on the server through a second API call, and in the menu header after the main screen
 * resumes.
 */
package com.lanriren.android.band.ui.activity;

import static com.lanriren.android.band.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import apiserver.ApiServer;

/** Side menu, profile and goals (jobs 5, 15); helpers shared by the screens tests. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * One password value used both to register and in the locally stored user, so later API calls
	 * made as that user match the registration.
	 */
	static final String MD5 = "e10adc3949ba59abbe56e057f20f883e";
	ApiServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/** Registers a user on the stand-in server and logs the app in as that user. */
	static int signUp(ApiServer server, String phone) {
		// The order of calls matters: the last user signed up is the one the app acts as.
		int id = server.register(phone, "", MD5);
		use(id, phone);
		return id;
	}

	/**
	 * No server call is made; the login exists only in AppConfig.
	 */
	static void use(int id, String phone) {
		UserInfo user = new UserInfo();
		user.setUserid(id);
		user.setPhone(phone);
		user.setPassword(MD5);
		AppConfig.setUserInfo(user);
		AppConfig.setLogin(true);
	}

	/** Runs one API call and waits for its body. */
	static String call(Consumer<Callback> request) throws Exception {
		// One-slot arrays let the anonymous callback write results that this method reads
		// afterwards.
		final String[] body = {null};
		final CountDownLatch done = new CountDownLatch(1);
		request.accept(new Callback() {
			@Override
			public void onFailure(Request r, IOException e) {
				done.countDown();
			}

			@Override
			public void onResponse(Response r) throws IOException {
				body[0] = r.body().string();
				done.countDown();
			}
		});
		// The latch's result is ignored, so both a failure and a 10 second timeout return null.
		done.await(10, TimeUnit.SECONDS);
		return body[0];
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so the polling lambda keeps the first
	 * non-null one in the array.
	 */
	static Intent nextStarted(final Activity from) throws Exception {
		final Intent[] next = {null};
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void menuEntriesOpenTheirScreensAndBackClosesTheMenu() {
		use(7, "13800000000"); // 登录后才进主界面
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// entries and screens are parallel arrays; both the health-information entry and
		// menu_myinfo open UserInfoActivity.
		int[] entries = {R.id.left_health_goal, R.id.rel_health_information, R.id.left_alarm_clock,
				R.id.left_circle_friends, R.id.left_device_band, R.id.menu_myinfo, R.id.ll_about};
		Class<?>[] screens = {TargetActivity.class, UserInfoActivity.class, AlarmClockActivity.class,
				AddFriendActivity.class, DeviceListActivity.class, UserInfoActivity.class, AboutActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			// Each call consumes the intent just started, so every pass of the loop sees only its
			// own entry's screen.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.toggleMenu(null);
		assertTrue(MainActivity.mSlidingMenu.isOpen());
		// With the menu open, Back closes the menu rather than the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(MainActivity.mSlidingMenu.isOpen());
		assertFalse(main.isFinishing());
	}

	@Test
	public void profileSaveReachesServerConfigAndMenuHeader() throws Exception {
		server = TestSupport.startServer();
		signUp(server, "13800000001");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.menu_myinfo).performClick();
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		type(info, R.id.et_user_nickname, "Runner");
		info.findViewById(R.id.rb_user_woman).performClick();
		type(info, R.id.et_user_height, "165");
		// The weight is stored in thousandths: 52.5 becomes "52500" below and is shown as 52.5
		// again when the screen is reopened.
		type(info, R.id.et_user_weight, "52.5");
		info.findViewById(R.id.btn_user_save).performClick();
		await(info::isFinishing);

		UserInfo saved = AppConfig.getUserInfo();
		assertEquals("Runner", saved.getNickname());
		assertEquals(1, saved.getGender());
		assertEquals("52500", saved.getWeight());
		assertEquals("52.5", ((TextView) Robolectric.buildActivity(UserInfoActivity.class).setup().get().findViewById(R.id.et_user_weight)).getText().toString());
		// A fresh login returns the stored profile, which shows the save reached the server.
		JSONObject onServer = new JSONObject(call(cb -> OkHttpUtils.login("13800000001", "", MD5, cb)))
				.getJSONObject("info");
		assertEquals("Runner", onServer.getString("nickname"));
		assertEquals("165", onServer.getString("height"));
		assertEquals("52500", onServer.getString("weight"));

		// Pausing and resuming refreshes the menu header from the saved user: 165 shows as 1.65
		// and 52500 as 52, its whole-number part.
		main.pause().resume();
		assertEquals("Runner", ((TextView) main.get().findViewById(R.id.tv_nick_name)).getText().toString());
		assertEquals("1.65", ((TextView) main.get().findViewById(R.id.tv_menu_height)).getText().toString());
		assertEquals("52", ((TextView) main.get().findViewById(R.id.tv_menu_weight)).getText().toString());

		// 注册后第一次填写（flag 0）：保存后进入主界面
		Intent first = new Intent().putExtra("flag", 0);
		UserInfoActivity signUp = Robolectric.buildActivity(UserInfoActivity.class, first).setup().get();
		signUp.findViewById(R.id.btn_user_save).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(signUp).getComponent().getClassName());
	}

	@Test
	public void goalsSaveReachesConfigAndServer() throws Exception {
		server = TestSupport.startServer();
		signUp(server, "13800000002");
		TargetActivity target = Robolectric.buildActivity(TargetActivity.class).setup().get();
		// With no goal saved yet the screen shows 10000 steps.
		assertEquals("10000", ((TextView) target.findViewById(R.id.et_target_steps)).getText().toString());
		type(target, R.id.et_target_steps, "12000");
		type(target, R.id.et_target_weight, "55");
		target.findViewById(R.id.btn_target_save).performClick();
		await(target::isFinishing);

		assertEquals(12000, AppConfig.getTarget());
		// The weight goal is also stored in thousandths: 55 becomes 55000.
		assertEquals(55000, AppConfig.getWeightTarget());
		JSONObject goals = new JSONObject(call(OkHttpUtils::getGoals));
		assertEquals(12000, goals.getInt("steps"));
		assertEquals(55000, goals.getInt("weight"));
	}
}
