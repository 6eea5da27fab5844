package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class StepData {
    public int getStepNumber() { return 0; } public float getStepMiles() { return 0; }
    public float getStepCalorie() { return 0; } public int getStepTime() { return 0; }
}
