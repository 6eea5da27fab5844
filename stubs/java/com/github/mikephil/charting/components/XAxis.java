package com.github.mikephil.charting.components;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): the x axis
 * settings that BarChart draws by.
 */
public class XAxis {
	public enum XAxisPosition { TOP, BOTTOM }

	public XAxisPosition position = XAxisPosition.TOP;
	public boolean enabled = true;
	public boolean drawGridLines = true;
	public int axisLineColor = 0xff808080;
	public int gridColor = 0xffc0c0c0;
	/** Labels left out after each drawn one. */
	public int labelsToSkip = 0;

	public void setPosition(XAxisPosition p) {
		position = p;
	}

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public void setDrawGridLines(boolean e) {
		drawGridLines = e;
	}

	public void setAxisLineColor(int c) {
		axisLineColor = c;
	}

	public void setGridColor(int c) {
		gridColor = c;
	}

	public void setLabelsToSkip(int n) {
		labelsToSkip = n;
	}
}
