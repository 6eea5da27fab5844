/*
 * Pager adapter that serves fragments from a caller-supplied list, one page per entry in list
 * order. The list is kept by reference, so its size sets the page count.
 */
package com.lanriren.android.band.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面的页面：步数、睡眠
 */
public class MainPagePagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MainPagePagerAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
