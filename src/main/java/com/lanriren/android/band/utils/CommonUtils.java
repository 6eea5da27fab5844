package com.lanriren.android.band.utils;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.content.res.Resources;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
public class CommonUtils {
    public static float dp2px(Resources r, float dp) { return dp; }
    public static int px2dip(Context c, float px) { return (int) px; }
    public static boolean isFastDoubleClick() { return false; }
    public static int getMaxValue(List<Integer> l) { return 0; }
    public static int getWeekOfyear() { return 0; }
    public static int getDayofyear() { return 0; }
    public static int getMonthOfyear() { return 0; }
    public static List<Map> getDayList() { return new ArrayList<Map>(); }
    public static ArrayList<List> getWeekBeginlist(Calendar b, Calendar e) { ArrayList<List> r = new ArrayList<List>(); r.add(new ArrayList()); r.add(new ArrayList()); return r; }
    public static String getFormatString(float f) { return "" + f; }
    public static String getIntsty(Context c, int type, int intensity) { return ""; }
}
