package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class Step {
    public void setCount(int v) { } public void setCalorie(float v) { } public void setActiveTime(long v) { }
    public void setDevice(String v) { } public void setIsSync(boolean v) { } public void setDistance(float v) { }
    public void setStartTime(Long v) { }
    public Long getStartTime() { return 0L; } public int getCount() { return 0; } public float getCalorie() { return 0; }
    public float getDistance() { return 0; } public String getDevice() { return ""; }
}
