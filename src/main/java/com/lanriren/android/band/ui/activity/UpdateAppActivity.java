/*
 * Downloads a package from the URL in the "downUrl" extra into the app's external-storage folder,
 * shows the percent done, then hands the file to the system installer. The download starts in
 * initData, as soon as the screen opens. The callback streams the body to band_update.apk on
 * OkHttp's thread, and every view change is posted with runOnUiThread. A failed request, a non-200
 * reply or a write error shows the failure text and leaves the screen open.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.utils.FileUtil;
import com.lanriren.android.band.utils.ToastUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 下载新版本（地址在 "downUrl"），显示进度，下完请系统安装
 */
public class UpdateAppActivity extends BaseActivity {
	private ImageView mBack;
	private ProgressBar mProgressBar;
	private TextView mProgressText;
	/**
	 * Holds the last percent shown. Starting at -1 lets the first showProgress(0) through, and
	 * later repeats of the same value are skipped.
	 */
	private int mPercent = -1;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_update_app);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_update);
		mProgressText = (TextView) findViewById(R.id.tv_update_progress);
	}

	@Override
	public void initData() {
		showProgress(0);
		OkHttpUtils.download(getIntent().getStringExtra("downUrl"), mCallback);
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

	private Callback mCallback = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			fail();
		}

		@Override
		public void onResponse(Response response) throws IOException {
			if (response.code() != 200) {
				// Closes the unread body before reporting the failure.
				response.body().close();
				fail();
				return;
			}
			try {
				// mkdirs creates the folder if it is missing. Every download writes to the same
				// file name, replacing the previous package.
				File dir = new File(FileUtil.getMcrmParentDir());
				dir.mkdirs();
				final File file = new File(dir, "band_update.apk");
				// contentLength is -1 when the server sends no length. In that case the bar stays
				// at 0 until it is forced to 100 at the end.
				long total = response.body().contentLength();
				InputStream in = response.body().byteStream();
				FileOutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				long done = 0;
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
					done += len;
					if (total > 0) {
						// Computes the percent in long arithmetic: 3,000,000 of 12,000,000 bytes
						// gives 25. Because showProgress drops repeated values, the UI is posted
						// only when the percent changes.
						showProgress((int) (done * 100 / total));
					}
				}
				out.close();
				in.close();
				// After the copy, the bar is forced to 100, and install runs on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgress(100);
						install(file);
					}
				});
			} catch (IOException e) {
				fail();
			}
		}
	};

	private void showProgress(final int percent) {
		if (percent == mPercent) {
			return;
		}
		mPercent = percent;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setProgress(percent);
				mProgressText.setText(getString(R.string.update_downloading, percent));
			}
		});
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}

	private void fail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressText.setText(R.string.update_failed);
				ToastUtils.showTextToast(UpdateAppActivity.this, getString(R.string.update_failed));
			}
		});
	}
}
