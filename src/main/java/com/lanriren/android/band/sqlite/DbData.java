package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import com.lanriren.android.band.bean.AnalyseInfo;
import java.util.ArrayList;
import java.util.List;
public class DbData {
    public static int getDataDayNumber() { return 0; }
    public static long getTimeLong(String t) { return 0; }
    public static long getTimeYYYMMDD(long t) { return 0; }
    public static long getTimeMillis(int day, int hour) { return 0; }
    public static StepData getDayTotalData(int day) { return new StepData(); }
    public static List<Integer> getDbHourStep(int day) { List<Integer> l = new ArrayList<Integer>(); for (int i = 0; i < 24; i++) l.add(0); return l; }
    public static float[] getDbMinuteStep(int day) { return new float[1440]; }
    public static int getDbstepNumber(int day) { return 0; }
    public static StepData getDbstepNumberweek(int w) { return new StepData(); }
    public static StepData getDbstepNumberMoon(int m) { return new StepData(); }
    public static List<Integer> getWeekStep(int w) { return getDbHourStep(0).subList(0, 7); }
    public static List<Integer> getMoonthStep(int m) { return getDbHourStep(0); }
    public static int getStepSum(int type, int offset) { return 0; }
    public static AnalyseInfo getAverageAnalyseInfo(int type, int offset) { return new AnalyseInfo(); }
}
