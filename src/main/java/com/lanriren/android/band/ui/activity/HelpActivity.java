/*
 * Shows the help page in one of two modes from the flag extra, which is 1 when missing. Flag 0
 * hides the back arrow and shows the start button, which records with AppConfig.setInitHelp(true)
 * that help was seen, opens the main screen and closes; otherwise the back arrow closes it.
 */
package com.lanriren.android.band.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;

/**
 * 帮助。flag 0：首次登录后显示，点“开始”进入主界面，以后不再显示；1：从关于进入，返回即可
 */
public class HelpActivity extends BaseActivity {
	private ImageView mBack;
	private View mStart;
	private int flag;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_help);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mStart = findViewById(R.id.btn_help_start);
	}

	@Override
	public void initData() {
		flag = getIntent().getIntExtra("flag", 1);
		if (flag == 0) {
			mStart.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.GONE);
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mStart.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_help_start:
				AppConfig.setInitHelp(true);
				UIHelper.showMain(this);
				finish();
				break;
		}
	}
}
