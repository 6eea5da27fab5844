/*
 * Screen helpers: the display width in pixels, and a screenshot of the activity window without the
 * status bar, which is also written as a JPEG to Constans.IMAGE_SCREEN.
 */
package com.lanriren.android.band.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 屏幕工具
 */
public class ScreenUtils {
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 截取不含状态栏的当前屏幕，保存到 Constans.IMAGE_SCREEN 供分享 */
	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Rect frame = new Rect();
		// frame.top is the height taken by the status bar. The bitmap is made that much shorter,
		// and the canvas is shifted up by it so the bar falls outside the image.
		view.getWindowVisibleDisplayFrame(frame);
		// Math.max(1, ...) keeps createBitmap from getting a zero size before the view is laid
		// out.
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight() - frame.top);
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.translate(0, -frame.top);
		view.draw(canvas);
		try {
			FileOutputStream out = new FileOutputStream(Constans.IMAGE_SCREEN);
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			MyLog.e("ScreenUtils", "snapshot not saved: " + e.getMessage());
		}
		return bmp;
	}
}
