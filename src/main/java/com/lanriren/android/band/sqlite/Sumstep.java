package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class Sumstep {
    public void setCount(float v) { } public void setCalorie(float v) { } public void setMileage(float v) { }
    public void setDevice(String v) { } public void setRunDuration(float v) { } public void setTime(long v) { }
}
