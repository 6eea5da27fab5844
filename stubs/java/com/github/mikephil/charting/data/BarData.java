package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Small working replacement of MPAndroidChart 2.x (not served on Maven Central): the x labels and
 * the bar sets of a bar chart.
 */
public class BarData {
	private final List<String> xVals;
	private final List<BarDataSet> dataSets;

	public BarData(List<String> xVals, List<BarDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<BarDataSet> getDataSets() {
		return dataSets;
	}

	public BarDataSet getDataSetByIndex(int i) {
		return dataSets.get(i);
	}
}
