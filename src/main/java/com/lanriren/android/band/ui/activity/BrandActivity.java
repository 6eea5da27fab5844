/*
 * Shows the application's label and its versionName, formatted into the brand_version string; if
 * the package lookup fails, the version view keeps its layout text. The back arrow is the only
 * click handled.
 */
package com.lanriren.android.band.ui.activity;

import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;

/**
 * 关于本应用：名称和版本号
 */
public class BrandActivity extends BaseActivity {
	private ImageView mBack;
	private TextView mName, mVersion;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_brand);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mName = (TextView) findViewById(R.id.tv_brand_name);
		mVersion = (TextView) findViewById(R.id.tv_brand_version);
	}

	@Override
	public void initData() {
		PackageManager pm = getPackageManager();
		// The label comes from the application info rather than a fixed string, so it follows the
		// manifest label.
		mName.setText(getApplicationInfo().loadLabel(pm));
		try {
			mVersion.setText(getString(R.string.brand_version, pm.getPackageInfo(getPackageName(), 0).versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		if (view.getId() == R.id.iv_back) {
			finish();
		}
	}
}
