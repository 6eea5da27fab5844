package com.github.mikephil.charting.components;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }
    public void setPosition(XAxisPosition p) { }
    public void setEnabled(boolean e) { }
    public void setDrawGridLines(boolean e) { }
    public void setAxisLineColor(int c) { }
    public void setGridColor(int c) { }
    public void setLabelsToSkip(int n) { }
}
