package com.lanriren.android.band.adapter;
// SKELETON: placeholder so the tree compiles; replace with the real implementation.
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import java.util.List;
public class MainPagePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;
    public MainPagePagerAdapter(FragmentManager fm, List<Fragment> list) { super(fm); this.list = list; }
    public Fragment getItem(int i) { return list.get(i); }
    public int getCount() { return list.size(); }
}
