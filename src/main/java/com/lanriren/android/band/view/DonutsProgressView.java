/*
 * Draws a ring sized to the smaller side of the view: an optional full-circle track, then an arc
 * of progress degrees that starts at the top and runs clockwise with round caps. A subclass
 * constructor chooses stroke width, track colour and arc colour, and setProgress stores the angle
 * and redraws.
 */
package com.lanriren.android.band.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 外圈目标环：灰色底环上从顶部顺时针画 progress 度的绿色圆弧
 */
public class DonutsProgressView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	/**
	 * Stroke width in pixels: the dp value times screen density.
	 */
	private final float stroke;
	private final int trackColor;
	private final int color;
	private int progress;

	public DonutsProgressView(Context c, AttributeSet a) {
		this(c, a, 12, 0xffe6e6e6, 0xff2bb673);
	}

	/** 环宽（dp）、底环颜色（0 为不画底环）、圆弧颜色 */
	protected DonutsProgressView(Context c, AttributeSet a, int strokeDp, int trackColor, int color) {
		super(c, a);
		this.trackColor = trackColor;
		this.color = color;
		stroke = strokeDp * getResources().getDisplayMetrics().density;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setStrokeCap(Paint.Cap.ROUND);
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
		// Insets the oval by half the stroke so the stroked edge stays inside the square; e.g. a
		// 12 dp stroke at density 2 is 24 px, so the oval starts at 12 px.
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		if (trackColor != 0) {
			paint.setColor(trackColor);
			canvas.drawArc(oval, 0, 360, false, paint);
		}
		paint.setColor(color);
		canvas.drawArc(oval, -90, progress, false, paint);
	}
}
