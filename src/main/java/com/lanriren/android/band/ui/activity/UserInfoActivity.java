/*
 * Edits the profile's nickname, gender, height and weight, starting from the stored user or a
 * blank one. save writes the fields into mUser and sends it to the server. Only after a 200 reply
 * does it store mUser locally and finish; with flag 0 it also opens the main screen first. Weight
 * is shown in kilograms and kept as a string of whole grams. The server callback runs on OkHttp's
 * thread, so every toast or view change from it is posted with runOnUiThread.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.AppConfig;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.bean.UserInfo;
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
import java.math.BigDecimal;

/**
 * 个人资料：昵称、性别、身高（厘米）、体重（千克，保存为克）。
 * flag 0：注册后第一次填写，保存后进入主界面；1：从菜单进入，保存后返回
 */
public class UserInfoActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack;
	private EditText mNickname, mHeight, mWeight;
	private RadioButton mMan, mWoman;
	private View mSave;
	private LoadingDialog mLoadingDialog;
	private UserInfo mUser;
	/**
	 * Read from the "flag" extra. A missing extra counts as 1, so only an explicit 0 opens the
	 * main screen after saving.
	 */
	private int flag;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_user_info);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mNickname = (EditText) findViewById(R.id.et_user_nickname);
		mMan = (RadioButton) findViewById(R.id.rb_user_man);
		mWoman = (RadioButton) findViewById(R.id.rb_user_woman);
		mHeight = (EditText) findViewById(R.id.et_user_height);
		mWeight = (EditText) findViewById(R.id.et_user_weight);
		mSave = findViewById(R.id.btn_user_save);
	}

	@Override
	public void initData() {
		mContext = this;
		flag = getIntent().getIntExtra("flag", 1);
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		mUser = AppConfig.getUserInfo();
		// Falls back to a new UserInfo, so the form can open even when no user is stored.
		if (mUser == null) {
			mUser = new UserInfo();
		}
		mNickname.setText(mUser.getNickname());
		// Gender 0 checks man and any other value checks woman. save writes back only 0 or 1.
		if (mUser.getGender() == 0) {
			mMan.setChecked(true);
		} else {
			mWoman.setChecked(true);
		}
		mHeight.setText(mUser.getHeight());
		if (!mUser.getWeight().equals("")) {
			// Moves the point in the gram string three places and drops trailing zeros: "72300"
			// shows as 72.3.
			mWeight.setText(BigDecimal.valueOf(Integer.parseInt(mUser.getWeight()), 3).stripTrailingZeros().toPlainString()); // 克 -> 千克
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
			case R.id.btn_user_save:
				save();
				break;
		}
	}

	private void save() {
		String height = mHeight.getText().toString().trim();
		String weight = mWeight.getText().toString().trim();
		// Only height and weight are required; the nickname may be left empty.
		if (StringUtils.isEmpty(height) || StringUtils.isEmpty(weight)) {
			ToastUtils.showTextToast(mContext, getString(R.string.userinfo_empty));
			return;
		}
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
			return;
		}
		// mUser is changed before the request is sent. After a failed save, the in-memory user
		// holds the new values while the stored user does not.
		mUser.setNickname(mNickname.getText().toString().trim());
		mUser.setGender(mWoman.isChecked() ? 1 : 0);
		mUser.setHeight(height);
		// Converts kilograms to whole grams, rounded: 72.3 gives "72300".
		mUser.setWeight(Math.round(Float.parseFloat(weight) * 1000) + ""); // 千克 -> 克
		mLoadingDialog.show();
		OkHttpUtils.updateUserInfo(mUser, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				mLoadingDialog.dismiss();
				toast(getString(R.string.network_not_connected));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				mLoadingDialog.dismiss();
				String body = response.body().string();
				if (response.code() != 200) {
					toast(message(body));
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// 服务器保存成功后再存本地，返回主界面时菜单显示新资料
						AppConfig.setUserInfo(mUser);
						ToastUtils.showTextToast(mContext, getString(R.string.saved));
						// flag 0 means the screen was opened as a first fill-in, so the main
						// screen is started before this one closes.
						if (flag == 0) {
							UIHelper.showMain(mContext);
						}
						finish();
					}
				});
			}
		});
	}

	/**
	 * Returns the server's "message" field, empty if that field is absent, or the generic failure
	 * text when the body is not JSON.
	 */
	private String message(String body) {
		try {
			return new JSONObject(body).optString("message");
		} catch (JSONException e) {
			return getString(R.string.request_failed);
		}
	}

	private void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showTextToast(mContext, msg);
			}
		});
	}
}
