package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK's API handle (a sign-in service that can't be had here): only the
 * calls the app makes. See WXAPIFactory.
 */
public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendAuth.Req req);
}
