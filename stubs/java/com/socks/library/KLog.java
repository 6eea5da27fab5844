package com.socks.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the KLog logging library (not served on Maven Central): the calls the app makes,
 * written to android.util.Log; json() pretty-prints its text when it is JSON.
 */
public class KLog {
	private static final String TAG = "KLog";

	public static void e(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void json(String json) {
		String text = json;
		try {
			String trimmed = json.trim();
			if (trimmed.startsWith("{")) {
				text = new JSONObject(trimmed).toString(4);
			} else if (trimmed.startsWith("[")) {
				text = new JSONArray(trimmed).toString(4);
			}
		} catch (JSONException e) {
			// not JSON: logged as it is
		}
		Log.d(TAG, text);
	}
}
