package com.lanriren.android.band.bean;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
public class AlarmClock {
    public int id;
    public String name;
    public boolean isEnabled;
    public int timeHour;
    public int timeMinute;
    private boolean[] days = new boolean[7];
    public void setRepeatingDay(int day, boolean on) { days[day] = on; }
    public boolean getRepeatingDay(int day) { return days[day]; }
}
