package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK's authorization request (see WXAPIFactory): the fields the app sets.
 */
public class SendAuth {
	public static class Req {
		public String scope;
		public String state;
	}
}
