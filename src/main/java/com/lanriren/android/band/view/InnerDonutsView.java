package com.lanriren.android.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 内圈细环：从顶部顺时针画 progress 度的浅绿色圆弧，与外圈同步增长
 */
public class InnerDonutsView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final float stroke;
	private int progress;

	public InnerDonutsView(Context c, AttributeSet a) {
		super(c, a);
		stroke = 4 * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xff9be3bf);
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int p) {
		progress = p;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = Math.min(getWidth(), getHeight());
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		canvas.drawArc(oval, -90, progress, false, paint);
	}
}
