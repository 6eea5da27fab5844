/*
 * Exercises login, registration and password reset through their activities against ApiServer,
 * started before and stopped after each test. Requests run on OkHttp's threads, so after a click
 * each check waits with TestSupport.await for a finish, a started activity, a toast or a message.
 * Results are read from AppConfig and from the next started activity's intent.
 */
package com.lanriren.android.band.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.TestSupport;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.utils.MD5Util;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import apiserver.ApiServer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, register and reset password through their screens against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String PHONE = "13800000001";
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Types into the two fields and clicks the button. */
	private static void submit(Activity a, int account, int pass, int button, String s1, String s2) {
		((TextView) a.findViewById(account)).setText(s1);
		((TextView) a.findViewById(pass)).setText(s2);
		a.findViewById(button).performClick();
	}

	private static void login(Activity a, String account, String pass) {
		submit(a, R.id.et_phone_or_email, R.id.et_password, R.id.tv_login, account, pass);
	}

	private static String next(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// Class name plus the flag extra (-1 when absent), as one string to compare.
		return next.getComponent().getClassName() + " " + next.getIntExtra("flag", -1);
	}

	@Test
	public void loginStoresUserFetchesGoalsAndOpensHelpTheFirstTime() throws Exception {
		// Registered with an empty second field and the MD5 of the password, the same form
		// OkHttpUtils.login sends below; the returned id is checked after login.
		int id = server.register(PHONE, "", MD5Util.MD5("secret"));
		final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		login(a, PHONE, "secret");
		// finish() and then the next screen, both on OkHttp's thread
		TestSupport.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertTrue(a.isFinishing());
		UserInfo user = AppConfig.getUserInfo();
		assertTrue(AppConfig.isLogin());
		assertEquals(id, user.getUserid());
		// The stored password is the MD5 hash, not the typed text.
		assertEquals(MD5Util.MD5("secret"), user.getPassword());
		assertEquals(60000, AppConfig.getWeightTarget()); // the account's goals, fetched after login
		// A first login opens the help screen with flag 0.
		assertEquals(HelpActivity.class.getName() + " 0", next(a));
	}

	@Test
	public void checkLoginShowsEachError() throws Exception {
		server.register(PHONE, "", MD5Util.MD5("secret"));
		final LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		final TextView msg = (TextView) a.findViewById(R.id.tv_error_msg);
		// The error bar stays hidden until a check fails.
		assertEquals(View.GONE, a.findViewById(R.id.linearLayout_error).getVisibility());
		// Each invalid input is rejected without waiting, so the message is read straight after
		// the click: empty account, a five-digit number, then an e-mail with an empty password.
		login(a, "", "secret");
		assertEquals(a.getString(R.string.login_prompt_phone_null), msg.getText().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.linearLayout_error).getVisibility());
		login(a, "12345", "secret");
		assertEquals(a.getString(R.string.register_prompt_phone_format), msg.getText().toString());
		login(a, "user@example.com", "");
		assertEquals(a.getString(R.string.login_prompt_pass_null), msg.getText().toString());
		// A wrong password has to reach the server, so the reply is awaited.
		login(a, PHONE, "wrong");
		TestSupport.await(() -> "Wrong account or password".equals(msg.getText().toString()));
		// no network: checkLogin itself refuses (the button checks first and shows the same toast)
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the login flag and the screen's finishing state must stay
		// unchanged.
		shadowOf(cm).setActiveNetworkInfo(null);
		a.checkLogin(PHONE, "secret");
		assertEquals(a.getString(R.string.network_not_connected), ShadowToast.getTextOfLatestToast());
		assertFalse(AppConfig.isLogin());
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerOpensTheProfileAndRefusesATakenAccount() throws Exception {
		final RegisterActivity a = Robolectric.setupActivity(RegisterActivity.class);
		// An e-mail registration logs the user in and opens the profile screen with flag 0.
		submit(a, R.id.et_register_account, R.id.et_register_password, R.id.tv_register_submit, "me@example.com", "pw");
		TestSupport.await(() -> a.isFinishing());
		assertEquals(UserInfoActivity.class.getName() + " 0", next(a));
		assertTrue(AppConfig.isLogin());
		assertEquals("me@example.com", AppConfig.getUserInfo().getEmail());
		assertEquals(MD5Util.MD5("pw"), AppConfig.getUserInfo().getPassword());
		// Awaited, since the goals may still be arriving after the screen has finished.
		TestSupport.await(() -> AppConfig.getWeightTarget() == 60000); // the new account's goals, fetched as the login does

		final RegisterActivity b = Robolectric.setupActivity(RegisterActivity.class);
		// Same e-mail, other password: the server's refusal shows as a toast and the screen stays
		// open.
		submit(b, R.id.et_register_account, R.id.et_register_password, R.id.tv_register_submit, "me@example.com", "x");
		TestSupport.await(() -> "This account is already registered".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(b.isFinishing());
	}

	@Test
	public void resetPasswordThenTheNewOneLogsIn() throws Exception {
		server.register(PHONE, "", MD5Util.MD5("old"));
		final ForgetPassActivity a = Robolectric.setupActivity(ForgetPassActivity.class);
		submit(a, R.id.et_forget_account, R.id.et_forget_password, R.id.tv_forget_submit, PHONE, "new");
		// The form takes only the account and the new password.
		TestSupport.await(() -> a.isFinishing());
		assertEquals(a.getString(R.string.forgetpass_success), ShadowToast.getTextOfLatestToast());

		final AtomicInteger oldCode = new AtomicInteger(), newCode = new AtomicInteger();
		// Both logins go straight through OkHttpUtils, outside any screen, so only the HTTP status
		// is compared.
		OkHttpUtils.login(PHONE, "", MD5Util.MD5("old"), codeInto(oldCode));
		OkHttpUtils.login(PHONE, "", MD5Util.MD5("new"), codeInto(newCode));
		// 0 means no answer yet; codeInto stores the status, or -1 on failure.
		TestSupport.await(() -> oldCode.get() != 0 && newCode.get() != 0);
		assertEquals(401, oldCode.get());
		assertEquals(200, newCode.get());
	}

	private static Callback codeInto(final AtomicInteger code) {
		return new Callback() {
			public void onFailure(Request request, IOException e) {
				code.set(-1);
			}

			public void onResponse(Response response) throws IOException {
				// Closes the body so the connection is released; only the status is needed.
				response.body().close();
				code.set(response.code());
			}
		};
	}
}
