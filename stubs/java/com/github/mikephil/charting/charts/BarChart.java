package com.github.mikephil.charting.charts;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
public class BarChart extends View {
    public BarChart(Context c, AttributeSet a) { super(c, a); }
    public XAxis getXAxis() { return new XAxis(); }
    public YAxis getAxisLeft() { return new YAxis(); }
    public YAxis getAxisRight() { return new YAxis(); }
    public Legend getLegend() { return new Legend(); }
    public void setData(BarData d) { }
    public void animateXY(int x, int y) { }
    public void setDescription(String d) { }
}
