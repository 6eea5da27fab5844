/*
 * Shows a short toast. Each call creates a new Toast, so callers on other threads post to the UI
 * thread first.
 */
package com.lanriren.android.band.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具
 */
public class ToastUtils {
	public static void showTextToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
