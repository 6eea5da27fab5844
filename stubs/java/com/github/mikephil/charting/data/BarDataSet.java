package com.github.mikephil.charting.data;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import java.util.List;
public class BarDataSet {
    public BarDataSet(List<BarEntry> yVals, String label) { }
    public void setColors(int[] colors) { }
    public void setDrawValues(boolean b) { }
}
