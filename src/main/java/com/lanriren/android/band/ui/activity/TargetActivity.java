/*
 * Edits the daily step goal and the target weight, starting from the stored values. On save, it
 * sends both to the server before storing them locally. Weight is typed in kilograms, but it is
 * sent and stored as whole grams. The local values, the refresh broadcast and finish happen only
 * after a 200 reply, and they run inside runOnUiThread. A network failure or any other reply only
 * shows a toast and leaves the stored goals as they were.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.utils.Constans;
import com.lanriren.android.band.utils.StringUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;

/**
 * 运动目标：每日步数、目标体重（千克，保存为克），保存到服务器和本地后返回
 */
public class TargetActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack;
	private EditText mSteps, mWeight;
	private View mSave;
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_target);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mSteps = (EditText) findViewById(R.id.et_target_steps);
		mWeight = (EditText) findViewById(R.id.et_target_weight);
		mSave = findViewById(R.id.btn_target_save);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		mSteps.setText(AppConfig.getTarget() + "");
		if (AppConfig.getWeightTarget() > 0) {
			// Moves the decimal point of the stored gram count three places and drops trailing
			// zeros: 65500 gives 65.5, and 70000 gives 70. A target of zero or less leaves the
			// field empty.
			mWeight.setText(BigDecimal.valueOf(AppConfig.getWeightTarget(), 3).stripTrailingZeros().toPlainString()); // 克 -> 千克
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_target_save:
				save();
				break;
		}
	}

	private void save() {
		String steps = mSteps.getText().toString().trim();
		String weight = mWeight.getText().toString().trim();
		// isEmpty also counts whitespace-only text as empty, so "  " in either field stops the
		// save here.
		if (StringUtils.isEmpty(steps) || StringUtils.isEmpty(weight)) {
			ToastUtils.showTextToast(mContext, getString(R.string.target_empty));
			return;
		}
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
			return;
		}
		final int target = Integer.parseInt(steps);
		// Multiplies kilograms by 1000 and rounds to the nearest gram: 65.5 gives 65500. Both
		// values are final because the callback stores them later.
		final int weightTarget = Math.round(Float.parseFloat(weight) * 1000); // 千克 -> 克
		mLoadingDialog.show();
		OkHttpUtils.setGoals(target, weightTarget, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mLoadingDialog.dismiss();
				toast(getString(R.string.network_not_connected));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				mLoadingDialog.dismiss();
				String body = response.body().string();
				// An error reply shows its "message" field, or the generic failure text when the
				// body is not JSON, and returns before anything is saved locally.
				if (response.code() != 200) {
					try {
						toast(new JSONObject(body).optString("message"));
					} catch (JSONException e) {
						toast(getString(R.string.request_failed));
					}
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Runs on the UI thread only after the server accepted the values, so a
						// failed save never changes the local goals.
						AppConfig.setTarget(target);
						AppConfig.setWeightTarget(weightTarget);
						sendBroadcast(new Intent(Constans.BROADCAST_RE_UPDATE_DATA)); // 步数页的目标和圆环随之刷新
						ToastUtils.showTextToast(mContext, getString(R.string.saved));
						finish();
					}
				});
			}
		});
	}

	/**
	 * Lets the OkHttp callback show a toast by posting it to the UI thread.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showTextToast(mContext, msg);
			}
		});
	}
}
