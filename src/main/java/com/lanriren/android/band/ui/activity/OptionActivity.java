/*
 * Sends the user's feedback text to the server. Submit trims the input and refuses empty text or
 * an offline device with a toast; otherwise it shows a loading dialog and posts through
 * OkHttpUtils.feedback. The callback dismisses the dialog and reports on the UI thread: a 200
 * reply closes the screen, any other reply shows the server's message, and a network failure shows
 * the not-connected text.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.utils.StringUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 意见反馈：文字发送到服务器，空的不发
 */
public class OptionActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack;
	private EditText mOption;
	private View mSubmit;
	private LoadingDialog mLoadingDialog;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_option);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mOption = (EditText) findViewById(R.id.et_option);
		mSubmit = findViewById(R.id.btn_option_submit);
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
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_option_submit:
				// Trimmed first, so leading and trailing spaces are neither checked nor sent.
				String text = mOption.getText().toString().trim();
				if (StringUtils.isEmpty(text)) {
					ToastUtils.showTextToast(mContext, getString(R.string.option_empty));
				} else if (!NetworkUtil.isNetworkConnected(mContext)) {
					ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
				} else {
					mLoadingDialog.show();
					OkHttpUtils.feedback(text, mCallback);
				}
				break;
		}
	}

	private Callback mCallback = new Callback() {
		@Override
		public void onFailure(Request request, IOException e) {
			mLoadingDialog.dismiss();
			toast(getString(R.string.network_not_connected), false);
		}

		@Override
		public void onResponse(Response response) throws IOException {
			mLoadingDialog.dismiss();
			// Read in full before the status check, since a non-200 reply may carry a JSON
			// message.
			String body = response.body().string();
			if (response.code() == 200) {
				toast(getString(R.string.option_success), true);
			} else {
				try {
					// A missing message field gives an empty toast text; a body that is not a JSON
					// object shows request_failed instead.
					toast(new JSONObject(body).optString("message"), false);
				} catch (JSONException e) {
					toast(getString(R.string.request_failed), false);
				}
			}
		}
	};

	private void toast(final String msg, final boolean done) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showTextToast(mContext, msg);
				// Only success closes the screen, so the typed text stays for a retry after an
				// error.
				if (done) {
					finish();
				}
			}
		});
	}
}
