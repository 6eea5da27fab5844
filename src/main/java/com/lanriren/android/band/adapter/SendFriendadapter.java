/*
 * Friend adapter for requests the user has sent. It reuses the parent's row and holder, then shows
 * the status view with an accepted, refused or pending label.
 */
package com.lanriren.android.band.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanriren.android.band.R;
import com.lanriren.android.band.bean.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 发出的好友请求：与收到的一样，另显示状态（等待、已接受、已拒绝）
 */
public class SendFriendadapter extends Friendadapter {

	public SendFriendadapter(Context context, DisplayImageOptions options) {
		super(context, options);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		String status = getItem(position).getStatus();
		// Any status other than accepted or refused, including an empty one, shows the pending
		// label.
		holder.status.setVisibility(View.VISIBLE);
		holder.status.setText("accepted".equals(status) ? R.string.friend_accepted
				: "refused".equals(status) ? R.string.friend_refused : R.string.friend_pending);
		return view;
	}
}
