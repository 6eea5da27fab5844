/*
 * Signs up a new account from one account field and a password, then treats the server's reply
 * like a login. processClick sends a submit tap to submit, which checks the fields and stops at
 * the first failure with a single toast. Otherwise submit shows the loading dialog and passes the
 * account and the MD5 of the password to send. send gives mHandler to OkHttp as the callback.
 * mHandler dismisses the dialog and then either toasts the server's message or calls onSuccess.
 * bind, send, onSuccess and mHandler are protected, so a subclass can swap the view ids, the
 * request and the follow-up while keeping the same checks.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.Goals;
import com.lanriren.android.band.bean.UserInfo;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.http.ParamJson;
import com.lanriren.android.band.utils.MD5Util;
import com.lanriren.android.band.utils.StringUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册：手机号或邮箱 + 密码；成功后和登录一样保存用户，进入个人资料。
 * 找回密码（ForgetPassActivity）沿用同样的输入和检查，只换界面、接口和成功后的去向。
 */
public class RegisterActivity extends BaseActivity {
	protected Context mContext;
	private TextView mBack;
	private EditText mAccount;
	private EditText mPassWord;
	private TextView mSubmit;
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_register);
		// The views are looked up through bind, so a subclass can set its own layout and call bind
		// with its own four ids.
		bind(R.id.tv_register_back, R.id.et_register_account, R.id.et_register_password, R.id.tv_register_submit);
	}

	protected void bind(int back, int account, int password, int submit) {
		mBack = (TextView) findViewById(back);
		mAccount = (EditText) findViewById(account);
		mPassWord = (EditText) findViewById(password);
		mSubmit = (TextView) findViewById(submit);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		if (view == mBack) {
			finish();
		} else if (view == mSubmit) {
			submit(mAccount.getText().toString(), mPassWord.getText().toString());
		}
	}

	/**
	 * The checks run in a fixed order and only the first failure is shown: an empty account, then
	 * an account that is neither a mobile number nor an email, then an empty password, then no
	 * network. The password is never sent as typed, only as its MD5 hex.
	 */
	private void submit(String account, String pass) {
		if ("".equals(account)) {
			showToast(getString(R.string.login_prompt_phone_null));
		} else if (!StringUtils.isMobileNum(account) && !StringUtils.isEmail(account)) {
			showToast(getString(R.string.register_prompt_phone_format));
		} else if ("".equals(pass)) {
			showToast(getString(R.string.login_prompt_pass_null));
		} else if (!NetworkUtil.isNetworkConnected(mContext)) {
			showToast(getString(R.string.network_not_connected));
		} else {
			mLoadingDialog.show();
			// An account with '@' must already have passed isEmail, because the mobile pattern
			// allows only digits. So this test alone decides which request field gets the account,
			// and the other field is sent empty.
			if (account.contains("@")) {
				send("", account, MD5Util.MD5(pass));  //邮箱
			} else {
				send(account, "", MD5Util.MD5(pass));  //手机
			}
		}
	}

	protected void send(String phone, String email, String md5Pass) {
		OkHttpUtils.register(phone, email, md5Pass, mHandler);
	}

	/** 服务器接受后：保存用户，取目标，进入个人资料 */
	protected void onSuccess(String response_body) {
		// setPassword overwrites whatever the parsed reply carried with the MD5 of the password
		// field, so the stored user holds the same hex that was sent.
		UserInfo userinfo = ParamJson.paramJsonUserInfo(response_body);
		userinfo.setPassword(MD5Util.MD5(mPassWord.getText().toString()));
		AppConfig.setLogin(true);
		AppConfig.setUserInfo(userinfo);
		// Nothing waits for the goals request. The next screen opens at once, and the step and
		// weight targets are stored later, and only if that reply is 200.
		OkHttpUtils.getGoals(new Callback() { // 新账号的目标，同登录
			public void onFailure(Request request, IOException e) {
			}

			public void onResponse(Response response) throws IOException {
				if (response.code() == 200) {
					Goals goals = ParamJson.paramJsonGoals(response.body().string());
					AppConfig.setTarget(goals.getSteps());
					AppConfig.setWeightTarget(goals.getWeight());
				}
			}
		});
		// onSuccess is called from the OkHttp callback thread, so opening the next screen and
		// finishing are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UIHelper.showSetGender(mContext, 0);
				finish();
			}
		});
	}

	/**
	 * Both paths dismiss the dialog first. For a non-200 reply, the "message" field is shown, or
	 * an empty toast if that field is absent; a body that is not JSON only prints a stack trace.
	 */
	protected Callback mHandler = new Callback() {
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			showToast(getString(R.string.login_server_unreachable));
		}

		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			String response_body = response.body().string();
			if (response.code() != 200) {
				try {
					showToast(new JSONObject(response_body).optString("message"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				onSuccess(response_body);
			}
		}
	};

	/**
	 * Posts to the UI thread, because mHandler calls this from OkHttp's thread.
	 */
	protected void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showTextToast(mContext, msg);
			}
		});
	}
}
