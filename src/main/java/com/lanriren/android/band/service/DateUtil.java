package com.lanriren.android.band.service;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class DateUtil {
    public static String getCurrentTime() { return "20260101000000"; }
    public static String getCurrentDate() { return ""; }
    public static int getCurrentDateHm() { return 0; }
}
