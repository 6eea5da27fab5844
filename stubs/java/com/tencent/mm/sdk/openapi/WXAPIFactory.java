package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's factory. WeChat sign-in is a service that can't be had here, so
 * the handle it makes answers as a phone without WeChat does: not installed, and a sign-in
 * request is refused with a notice.
 */
public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean sendReq(SendAuth.Req req) {
				Toast.makeText(context, "WeChat is not installed", Toast.LENGTH_SHORT).show();
				return false;
			}
		};
	}
}
