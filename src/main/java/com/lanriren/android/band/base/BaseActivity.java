/*
 * Template base for activities. onCreate registers the activity with AppManager and builds shared
 * image options that show the default head drawable while loading, for an empty URI and on
 * failure. It then calls initUI, initData and initListener in that order, and onDestroy
 * unregisters the activity. Subclasses can use this activity as a click listener and handle clicks
 * in processClick.
 */
package com.lanriren.android.band.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 界面基类：依次调用 initUI、initData、initListener，点击交给 processClick
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friend_head)
				.showImageForEmptyUri(R.drawable.friend_head)
				.showImageOnFail(R.drawable.friend_head)
				.cacheInMemory(true)
				.build();
		// Order matters: views set up in initUI are ready when initData and initListener run.
		initUI();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}

	@Override
	public void onClick(View view) {
		processClick(view);
	}

	public abstract void initUI();

	public abstract void initData();

	public abstract void initListener();

	protected abstract void processClick(View view);
}
