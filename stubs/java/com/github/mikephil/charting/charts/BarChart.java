package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/**
 * Small working replacement of MPAndroidChart 2.x's BarChart (not served on Maven Central): draws
 * the bars of its data scaled to the left axis range, the left axis labels and grid, and the x
 * labels with labelsToSkip left out after each drawn one. Only the calls the app makes.
 */
public class BarChart extends View {
	private final XAxis xAxis = new XAxis();
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final Legend legend = new Legend();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dp;
	private BarData data;
	private String description = "";
	private float phase = 1f; // share of the bar heights drawn while animating

	public BarChart(Context c, AttributeSet a) {
		super(c, a);
		dp = getResources().getDisplayMetrics().density;
		paint.setTextSize(10 * dp);
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public Legend getLegend() {
		return legend;
	}

	public BarData getData() {
		return data;
	}

	public void setData(BarData d) {
		data = d;
		invalidate();
	}

	public void setDescription(String d) {
		description = d;
	}

	/** Grows the bars from the axis over the longer of the two times (ms). */
	public void animateXY(int x, int y) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(Math.max(x, y));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (data == null || data.getXVals().isEmpty()) {
			return;
		}
		float text = paint.getTextSize();
		float left = axisLeft.enabled ? 40 * dp : 4 * dp;
		float right = getWidth() - (axisRight.enabled ? 40 * dp : 4 * dp);
		float top = 4 * dp;
		float bottom = getHeight() - text * 2 - (legend.isEnabled() ? text * 1.5f : 0);
		float dataMax = 0;
		for (BarDataSet set : data.getDataSets()) {
			for (BarEntry e : set.getYVals()) {
				dataMax = Math.max(dataMax, e.getVal());
			}
		}
		float min = axisLeft.getAxisMinimum();
		float max = axisLeft.getAxisMaximum(dataMax);
		float height = bottom - top;
		// left axis: grid lines and labels
		if (axisLeft.enabled) {
			paint.setTextAlign(Paint.Align.RIGHT);
			for (int i = 0; i < axisLeft.labelCount; i++) {
				float v = min + (max - min) * i / (axisLeft.labelCount - 1);
				float y = bottom - height * i / (axisLeft.labelCount - 1);
				paint.setColor(axisLeft.gridColor);
				canvas.drawLine(left, y, right, y, paint);
				paint.setColor(0xff808080);
				canvas.drawText(String.valueOf((int) v), left - 4 * dp, y + text / 3, paint);
			}
		}
		// bars: one slot per x label, the sets side by side in it
		int slots = data.getXVals().size();
		int sets = data.getDataSets().size();
		float slot = (right - left) / slots;
		float bar = slot * 0.7f / sets;
		for (int s = 0; s < sets; s++) {
			BarDataSet set = data.getDataSetByIndex(s);
			for (BarEntry e : set.getYVals()) {
				float share = Math.max(0f, Math.min(1f, (e.getVal() - min) / (max - min)));
				float x = left + slot * e.getXIndex() + slot * 0.15f + bar * s;
				paint.setColor(set.getColor(e.getXIndex()));
				canvas.drawRect(x, bottom - height * share * phase, x + bar, bottom, paint);
				if (set.isDrawValuesEnabled()) {
					paint.setColor(0xff606060);
					paint.setTextAlign(Paint.Align.CENTER);
					canvas.drawText(String.valueOf((int) e.getVal()), x + bar / 2, bottom - height * share * phase - 2 * dp, paint);
				}
			}
		}
		// x axis line and labels
		if (xAxis.enabled) {
			paint.setColor(xAxis.axisLineColor);
			float lineY = xAxis.position == XAxis.XAxisPosition.BOTTOM ? bottom : top;
			canvas.drawLine(left, lineY, right, lineY, paint);
			paint.setColor(0xff808080);
			paint.setTextAlign(Paint.Align.CENTER);
			float labelY = xAxis.position == XAxis.XAxisPosition.BOTTOM ? bottom + text * 1.4f : top + text;
			for (int i = 0; i < slots; i += xAxis.labelsToSkip + 1) {
				if (xAxis.drawGridLines) {
					paint.setColor(xAxis.gridColor);
					canvas.drawLine(left + slot * (i + 0.5f), top, left + slot * (i + 0.5f), bottom, paint);
					paint.setColor(0xff808080);
				}
				canvas.drawText(data.getXVals().get(i), left + slot * (i + 0.5f), labelY, paint);
			}
		}
		paint.setTextAlign(Paint.Align.LEFT);
		if (legend.isEnabled()) {
			float x = left;
			for (BarDataSet set : data.getDataSets()) {
				paint.setColor(set.getColor(0));
				canvas.drawRect(x, getHeight() - text, x + text, getHeight(), paint);
				paint.setColor(0xff606060);
				canvas.drawText(set.getLabel(), x + text * 1.5f, getHeight() - 1, paint);
				x += text * 2 + paint.measureText(set.getLabel()) + 8 * dp;
			}
		}
		if (description.length() > 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(description, right, getHeight() - 1, paint);
		}
	}
}
