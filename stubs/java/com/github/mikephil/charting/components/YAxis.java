package com.github.mikephil.charting.components;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): a y axis; its
 * range scales the bars.
 */
public class YAxis {
	public boolean enabled = true;
	public int labelCount = 6;
	public int gridColor = 0xffc0c0c0;
	public boolean drawLimitLinesBehindData = false;
	private float max = Float.NaN;
	private float min = Float.NaN;
	private boolean startAtZero = true;

	public void setLabelCount(int n, boolean force) {
		labelCount = n;
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public void setGridColor(int c) {
		gridColor = c;
	}

	public void setAxisMaxValue(float v) {
		max = v;
	}

	public void setAxisMinValue(float v) {
		min = v;
	}

	/** true: the axis starts at 0; false: at the minimum set (0 when none was). */
	public void setStartAtZero(boolean b) {
		startAtZero = b;
	}

	public void setDrawLimitLinesBehindData(boolean b) {
		drawLimitLinesBehindData = b;
	}

	public float getAxisMinimum() {
		return startAtZero || Float.isNaN(min) ? 0f : min;
	}

	/** The maximum set, or dataMax when none was; always above the minimum. */
	public float getAxisMaximum(float dataMax) {
		float top = Float.isNaN(max) ? dataMax : max;
		return Math.max(top, getAxisMinimum() + 1f);
	}
}
