/*
 * Draws its image scaled to cover the whole view, centred, and clipped to the largest circle that
 * fits. onDraw does not call the ImageView drawing, so scaleType and padding have no effect here.
 */
package com.lanriren.android.band.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片居中裁剪后只画在内切圆里
 */
public class CircleImageView extends ImageView {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		Bitmap bitmap = getBitmap(getDrawable(), w, h);
		if (bitmap == null) {
			return;
		}
		// The larger ratio makes the bitmap cover both sides. A 200×100 bitmap in a 100×100 view
		// scales by 1.0, then shifts by -50 on x to centre it.
		float scale = Math.max(w / (float) bitmap.getWidth(), h / (float) bitmap.getHeight());
		mMatrix.setScale(scale, scale);
		mMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		// CLAMP would repeat edge pixels past the bitmap, but the cover scale keeps the circle
		// inside it.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mMatrix);
		mPaint.setShader(shader);
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
	}

	private Bitmap getBitmap(Drawable drawable, int w, int h) {
		// Returns null when there is no drawable or the view has no size yet; onDraw then draws
		// nothing.
		if (drawable == null || w <= 0 || h <= 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 其它图片先画到视图大小的位图上
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
