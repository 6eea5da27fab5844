package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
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
 * 找回密码：手机号或邮箱 + 新密码
 */
public class ForgetPassActivity extends BaseActivity {
	private Context mContext;
	private TextView mBack;
	private EditText mAccount;
	private EditText mPassWord;
	private TextView mSubmit;
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_forget_pass);
		mBack = (TextView) findViewById(R.id.tv_forget_back);
		mAccount = (EditText) findViewById(R.id.et_forget_account);
		mPassWord = (EditText) findViewById(R.id.et_forget_password);
		mSubmit = (TextView) findViewById(R.id.tv_forget_submit);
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
		switch (view.getId()) {
		case R.id.tv_forget_back:
			finish();
			break;
		case R.id.tv_forget_submit:
			resetPassword(mAccount.getText().toString(), mPassWord.getText().toString());
			break;
		default:
			break;
		}
	}

	private void resetPassword(String account, String pass) {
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
			if (account.contains("@")) {
				OkHttpUtils.resetPassword("", account, MD5Util.MD5(pass), mResetHandler);
			} else {
				OkHttpUtils.resetPassword(account, "", MD5Util.MD5(pass), mResetHandler);
			}
		}
	}

	Callback mResetHandler = new Callback() {
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			showToast(getString(R.string.net_server_unreachable));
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
				showToast(getString(R.string.forgetpass_success));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				});
			}
		}
	};

	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showTextToast(mContext, msg);
			}
		});
	}
}
