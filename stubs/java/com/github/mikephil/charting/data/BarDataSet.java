package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): the bars of one
 * set and the colours they cycle through.
 */
public class BarDataSet {
	private final List<BarEntry> yVals;
	private final String label;
	private int[] colors = { 0xff8ceaff };
	private boolean drawValues = true;

	public BarDataSet(List<BarEntry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public List<BarEntry> getYVals() {
		return yVals;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
	}

	/** Colour of bar i: the colours repeat. */
	public int getColor(int i) {
		return colors[i % colors.length];
	}

	public void setDrawValues(boolean b) {
		drawValues = b;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}
}
