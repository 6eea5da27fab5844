/*
 * Shows one user's name, picture and step count from intent extras, and offers one action chosen
 * by the mode extra: accept or refuse an incoming request, cancel a sent one, or add the user.
 * Each button sends the matching request for fid through OkHttpUtils with the shared mCallback,
 * showing a loading dialog first. The callback dismisses the dialog and, through toast, shows the
 * outcome on the UI thread, closing the screen only after a 200 reply.
 */
package com.lanriren.android.band.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.api.UIHelper;
import com.lanriren.android.band.base.BaseActivity;
import com.lanriren.android.band.http.NetworkUtil;
import com.lanriren.android.band.http.OkHttpUtils;
import com.lanriren.android.band.utils.ToastUtils;
import com.lanriren.android.band.view.LoadingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 好友详情，三种模式（extra "mode"）：收到的请求可接受、拒绝；发出的请求可取消；
 * 搜索到的用户可添加。操作成功后返回列表，列表在 onResume 时重新加载
 */
public class FriendActivity extends BaseActivity {
	private Context mContext;
	private ImageView mBack, mPic;
	private TextView mName, mStep;
	private View mAccept, mRefuse, mCancel, mAdd;
	private LoadingDialog mLoadingDialog;
	private int fid;

	@Override
	public void initUI() {
		setContentView(R.layout.activity_friend_info);
		mBack = (ImageView) findViewById(R.id.iv_back);
		mPic = (ImageView) findViewById(R.id.iv_friend_pic);
		mName = (TextView) findViewById(R.id.tv_friend_name);
		mStep = (TextView) findViewById(R.id.tv_friend_step);
		mAccept = findViewById(R.id.btn_friend_accept);
		mRefuse = findViewById(R.id.btn_friend_refuse);
		mCancel = findViewById(R.id.btn_friend_cancel);
		mAdd = findViewById(R.id.btn_friend_add);
	}

	@Override
	public void initData() {
		mContext = this;
		mLoadingDialog = new LoadingDialog(mContext, R.style.loading_dialog);
		Intent intent = getIntent();
		// Set to 0 when the extra is missing; this value is what every action sends.
		fid = intent.getIntExtra("fid", 0);
		String name = intent.getStringExtra("fname");
		// A missing or empty name falls back to the id, e.g. fid 42 shows U42.
		mName.setText(name == null || name.equals("") ? "U" + fid : name);
		mStep.setText(getString(R.string.friend_steps, intent.getIntExtra("fstep", 0)));
		ImageLoader.getInstance().displayImage(intent.getStringExtra("fpic"), mPic, options);
		// Any mode other than request or sent, including a missing one, shows the add button.
		switch (intent.getIntExtra("mode", UIHelper.FRIEND_QUERY)) {
			case UIHelper.FRIEND_REQUEST:
				mAccept.setVisibility(View.VISIBLE);
				mRefuse.setVisibility(View.VISIBLE);
				break;
			case UIHelper.FRIEND_SENT:
				mCancel.setVisibility(View.VISIBLE);
				break;
			default:
				mAdd.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void initListener() {
		mBack.setOnClickListener(this);
		mAccept.setOnClickListener(this);
		mRefuse.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mAdd.setOnClickListener(this);
	}

	@Override
	protected void processClick(View view) {
		if (view.getId() == R.id.iv_back) {
			finish();
			return;
		}
		// Checked before the dialog is shown, so an offline tap never leaves the dialog up.
		if (!NetworkUtil.isNetworkConnected(mContext)) {
			ToastUtils.showTextToast(mContext, getString(R.string.network_not_connected));
			return;
		}
		mLoadingDialog.show();
		switch (view.getId()) {
			case R.id.btn_friend_accept:
				OkHttpUtils.acceptFriend(fid, mCallback);
				break;
			case R.id.btn_friend_refuse:
				OkHttpUtils.refuseFriend(fid, mCallback);
				break;
			case R.id.btn_friend_cancel:
				OkHttpUtils.cancelFriendRequest(fid, mCallback);
				break;
			case R.id.btn_friend_add:
				OkHttpUtils.sendFriendRequest(fid, mCallback);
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
			// The body is read in full before the status check, since an error reply carries its
			// message as JSON.
			String body = response.body().string();
			if (response.code() == 200) {
				toast(getString(R.string.friend_done), true);
			} else {
				try {
					// optString gives an empty string when the reply has no message field; a body
					// that is not a JSON object falls back to request_failed.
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
				// Only success closes the screen; errors leave it open for another try.
				if (done) {
					finish();
				}
			}
		});
	}
}
