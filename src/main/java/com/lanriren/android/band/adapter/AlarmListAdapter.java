package com.lanriren.android.band.adapter;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.lanriren.android.band.bean.AlarmClock;
import java.util.List;
public class AlarmListAdapter extends BaseAdapter {
    public AlarmListAdapter(Context c) { }
    public void setAlarms(List<AlarmClock> l) { }
    public void setConnect(boolean b) { }
    public int getCount() { return 0; } public Object getItem(int i) { return null; } public long getItemId(int i) { return i; }
    public View getView(int i, View v, ViewGroup p) { return v; }
}
