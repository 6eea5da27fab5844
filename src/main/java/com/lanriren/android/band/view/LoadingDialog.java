/*
 * A dialog that shows only a spinning progress bar and cannot be cancelled.
 */
package com.lanriren.android.band.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		setContentView(new ProgressBar(context));
		setCancelable(false);
	}
}
