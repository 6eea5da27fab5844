package com.github.mikephil.charting.components;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class Legend { public void setEnabled(boolean e) { } }
