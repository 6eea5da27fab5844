package com.github.mikephil.charting.data;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): one bar, its
 * value and the index of its x label.
 */
public class BarEntry {
	private final float val;
	private final int xIndex;

	public BarEntry(float val, int xIndex) {
		this.val = val;
		this.xIndex = xIndex;
	}

	public float getVal() {
		return val;
	}

	public int getXIndex() {
		return xIndex;
	}
}
