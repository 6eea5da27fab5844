package com.lanriren.android.band.adapter;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import com.lanriren.android.band.bean.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.List;
public class SendFriendadapter extends BaseAdapter {
    public SendFriendadapter(Context c, DisplayImageOptions o) { }
    public void setData(List<Friend> l) { }
    public int getCount() { return 0; } public Object getItem(int i) { return null; } public long getItemId(int i) { return i; }
    public View getView(int i, View v, ViewGroup p) { return v; }
}
