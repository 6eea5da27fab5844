package com.github.mikephil.charting.components;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class YAxis {
    public void setLabelCount(int n, boolean force) { }
    public void setEnabled(boolean e) { }
    public void setGridColor(int c) { }
    public void setAxisMaxValue(float v) { }
    public void setAxisMinValue(float v) { }
    public void setStartAtZero(boolean b) { }
    public void setDrawLimitLinesBehindData(boolean b) { }
}
