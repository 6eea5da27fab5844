package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class Sleep {
    public void setStartTime(Long v) { } public void setDevice(String v) { } public void setValue(String v) { }
}
