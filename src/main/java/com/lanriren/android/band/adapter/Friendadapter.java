/*
 * Adapter for a list of Friend entries; each row shows the avatar, the name and the step text. The
 * status view is left alone here so a subclass can fill it. Rows use the holder pattern: the
 * holder is stored as the row's tag when the row is inflated and read back when it is reused, and
 * SendFriendadapter relies on that tag. Avatars load asynchronously through the image loader,
 * using the display options passed in.
 */
package com.lanriren.android.band.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanriren.android.band.R;
import com.lanriren.android.band.bean.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 收到的好友请求：头像、名字、今天的步数
 */
public class Friendadapter extends BaseAdapter {
	protected Context mContext;
	private DisplayImageOptions options;
	private List<Friend> mList = new ArrayList<Friend>();

	public Friendadapter(Context context, DisplayImageOptions options) {
		this.mContext = context;
		this.options = options;
	}

	/**
	 * Keeps the list by reference; a null list would make getCount throw.
	 */
	public void setData(List<Friend> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Friend getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_friend, parent, false);
			holder = new ViewHolder();
			holder.pic = (ImageView) convertView.findViewById(R.id.iv_friend_pic);
			holder.name = (TextView) convertView.findViewById(R.id.tv_friend_name);
			holder.step = (TextView) convertView.findViewById(R.id.tv_friend_step);
			holder.status = (TextView) convertView.findViewById(R.id.tv_friend_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Friend friend = getItem(position);
		// An empty nickname falls back to "U" plus the id, so id 42 shows U42.
		holder.name.setText(friend.getFname().equals("") ? "U" + friend.getFid() : friend.getFname());
		// friend_steps is a format string that receives the step count.
		holder.step.setText(mContext.getString(R.string.friend_steps, friend.getFstep()));
		ImageLoader.getInstance().displayImage(friend.getFpic(), holder.pic, options);
		return convertView;
	}

	/**
	 * Caches the four child views of a row; only the subclass writes status.
	 */
	static class ViewHolder {
		ImageView pic;
		TextView name, step, status;
	}
}
