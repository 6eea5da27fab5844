package com.github.mikephil.charting.data;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class BarEntry { public BarEntry(float val, int xIndex) { } }
