package com.github.mikephil.charting.data;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import java.util.List;
public class BarData { public BarData(List<String> xVals, List<BarDataSet> dataSets) { } }
