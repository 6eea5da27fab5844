package com.lanriren.android.band.sqlite;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import com.lanriren.android.band.bean.AlarmClock;
import java.util.ArrayList;
import java.util.List;
public class AlarmDBHelper {
    public AlarmDBHelper(Context c) { }
    public List<AlarmClock> getAlarms() { return new ArrayList<AlarmClock>(); }
    public void updateAlarm(AlarmClock a) { }
}
