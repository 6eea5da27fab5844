/*
 * Passes error and debug logging to android.util.Log behind one switch; setting DEBUG to false
 * silences both.
 */
package com.lanriren.android.band.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class MyLog {
	public static boolean DEBUG = true;

	public static void e(String tag, String msg) {
		if (DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
