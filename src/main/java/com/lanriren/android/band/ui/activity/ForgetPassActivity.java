/*
 * Reuses the registration screen's input and checks while supplying its own layout and view ids.
 * It sends the account and hashed new password to resetPassword, and on success shows a toast and
 * closes.
 */
package com.lanriren.android.band.ui.activity;

import com.lanriren.android.band.R;
import com.lanriren.android.band.http.OkHttpUtils;

/**
 * 找回密码：手机号或邮箱 + 新密码（输入和检查同注册）
 */
public class ForgetPassActivity extends RegisterActivity {

	@Override
	public void initUI() {
		setContentView(R.layout.activity_forget_pass);
		bind(R.id.tv_forget_back, R.id.et_forget_account, R.id.et_forget_password, R.id.tv_forget_submit);
	}

	@Override
	protected void send(String phone, String email, String md5Pass) {
		OkHttpUtils.resetPassword(phone, email, md5Pass, mHandler);
	}

	@Override
	protected void onSuccess(String response_body) {
		showToast(getString(R.string.forgetpass_success));
		// finish is posted to the UI thread so it runs there whichever thread delivers the
		// success.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
