package com.github.mikephil.charting.utils;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class ColorTemplate { public static final int[] VORDIPLOM_COLORS = { 0xffc0ff8c }; }
