/*
 * Asks the server for its latest version and sends the result to the caller's Handler as one
 * Message. The OkHttp callback runs off the main thread, so both the result and any toast travel
 * through the Handler and run on its thread. A failed request shows the network toast, and a
 * non-200 JSON reply toasts its message. A reply that is not JSON or lacks the fields is only
 * logged.
 */
package com.lanriren.android.band.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lanriren.android.band.R;
import com.lanriren.android.band.http.OkHttpUtils;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 检查更新：向服务器要最新版本，结果发给 handler（"url"、"versionCode"、"update"）
 */
public class UpdateAppUtil {
	private Context mContext;
	private Handler mHandler;

	public UpdateAppUtil(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}

	public void chechUpdate(final int currentVersionCode) {
		OkHttpUtils.checkVersion(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				toast(mContext.getString(R.string.network_not_connected));
			}

			@Override
			public void onResponse(Response response) throws IOException {
				String body = response.body().string();
				try {
					// The body is parsed before the status check, so an error reply can supply its
					// own message. A non-JSON body goes straight to the catch.
					JSONObject json = new JSONObject(body);
					if (response.code() != 200) {
						toast(json.optString("message"));
						return;
					}
					int versionCode = json.getInt("versionCode");
					Bundle bundle = new Bundle();
					bundle.putString("url", json.getString("url"));
					bundle.putInt("versionCode", versionCode);
					// True only when the server's code is strictly higher: 12 on the server with
					// 11 installed gives true, and equal codes give false.
					bundle.putBoolean("update", versionCode > currentVersionCode); // 服务器上的版本更新
					// obtainMessage takes a pooled Message that is already targeted at mHandler.
					Message msg = mHandler.obtainMessage();
					msg.setData(bundle);
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					MyLog.e("UpdateAppUtil", "bad version reply: " + body);
				}
			}
		});
	}

	private void toast(final String msg) {
		// Posts to the Handler's thread, because this is called from the OkHttp callback.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtils.showTextToast(mContext, msg);
			}
		});
	}
}
