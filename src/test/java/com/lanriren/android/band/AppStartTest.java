/*
 * Starts AppStart under Robolectric and reads which screen it opens next. With nobody logged in
 * that is the login screen; after a user and the login flag are saved in AppConfig, it is the main
 * screen.
 */
package com.lanriren.android.band;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.ui.activity.LoginActivity;
import com.lanriren.android.band.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	private String launched() {
		AppStart start = Robolectric.buildActivity(AppStart.class).setup().get();
		// Takes the next activity started on the application, so each launched() call reads only
		// its own start.
		Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next.getComponent().getClassName();
	}

	@Test
	public void launcherOpensLoginWhenLoggedOutAndMainWhenLoggedIn() {
		assertEquals(LoginActivity.class.getName(), launched());
		UserInfo user = new UserInfo();
		user.setUserid(7);
		AppConfig.setUserInfo(user);
		AppConfig.setLogin(true);
		assertEquals(MainActivity.class.getName(), launched());
	}
}
