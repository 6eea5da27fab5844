package com.github.mikephil.charting.components;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): the legend,
 * drawn by BarChart under the bars while enabled.
 */
public class Legend {
	private boolean enabled = true;

	public void setEnabled(boolean e) {
		enabled = e;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
