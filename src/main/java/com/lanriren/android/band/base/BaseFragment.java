/*
 * Template base for support fragments. onCreateView hands off to initView. Once the host activity
 * is created, it runs initData and then initListener, so the views from initView exist by then.
 * Clicks on views that use this fragment as their listener go to processClick.
 */
package com.lanriren.android.band.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面基类：onCreateView 调用 initView，之后依次调用 initData、initListener
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initListener();
	}

	@Override
	public void onClick(View view) {
		processClick(view);
	}

	protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void initData();

	protected abstract void initListener();

	protected abstract void processClick(View view);
}
