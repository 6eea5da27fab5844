/*
 * Launcher activity with no layout of its own. It reads the stored login flag, opens the main
 * screen or the login screen, and finishes at once so Back does not return to it.
 */
package com.lanriren.android.band;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.ui.activity.LoginActivity;

/**
 * 启动页：已登录进入主界面，否则进入登录界面
 */
public class AppStart extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppConfig.isLogin()) {
			UIHelper.showMain(this);
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
		finish();
	}
}
