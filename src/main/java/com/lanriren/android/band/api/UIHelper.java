/*
 * Static navigation helpers. Most methods go through show, which puts an int "flag" extra on an
 * explicit intent and adds the new-task flag when the context is not an Activity. Several entry
 * points open the same screen and differ only in the flag; the user info screen, for example, is
 * opened with 0 or 1. Friend screens go through showFriend instead, which copies the friend's id,
 * name, picture and steps plus a mode constant. Sharing sends the saved screenshot file through
 * the system chooser.
 */
package com.lanriren.android.band.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanriren.android.band.R;
import com.lanriren.android.band.bean.Friend;
import com.lanriren.android.band.ui.activity.AboutActivity;
import com.lanriren.android.band.ui.activity.AddFriendActivity;
import com.lanriren.android.band.ui.activity.AlarmClockActivity;
import com.lanriren.android.band.ui.activity.BrandActivity;
import com.lanriren.android.band.ui.activity.DeviceListActivity;
import com.lanriren.android.band.ui.activity.ForgetPassActivity;
import com.lanriren.android.band.ui.activity.FriendActivity;
import com.lanriren.android.band.ui.activity.HelpActivity;
import com.lanriren.android.band.ui.activity.MainActivity;
import com.lanriren.android.band.ui.activity.OptionActivity;
import com.lanriren.android.band.ui.activity.RegisterActivity;
import com.lanriren.android.band.ui.activity.TargetActivity;
import com.lanriren.android.band.ui.activity.UserInfoActivity;
import com.lanriren.android.band.utils.Constans;

import java.io.File;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

	private static void show(Context context, Class<?> cls, int flag) {
		Intent intent = new Intent(context, cls);
		// The flag is always sent, even when it is 0, so the target screen can read it with a
		// default.
		intent.putExtra("flag", flag);
		if (!(context instanceof Activity)) {
			// Starting an activity from a non-Activity context, such as the application or a
			// service, requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void showMain(Context context) {
		show(context, MainActivity.class, 0);
	}

	public static void showRegister(Context context) {
		show(context, RegisterActivity.class, 0);
	}

	public static void showForgetPass(Context context) {
		show(context, ForgetPassActivity.class, 0);
	}

	/** flag 0：首次登录后的帮助，看完进入主界面；1：从关于进入 */
	public static void showHelp(Context context, int flag) {
		show(context, HelpActivity.class, flag);
	}

	/** 个人资料（昵称、性别、身高、体重）；flag 0：首次注册，保存后进入主界面 */
	public static void showSetGender(Context context, int flag) {
		show(context, UserInfoActivity.class, flag);
	}

	public static void showUserInfo(Context context) {
		show(context, UserInfoActivity.class, 1);
	}

	/**
	 * Identical to showUserInfo: same screen, flag 1.
	 */
	public static void showHealthInfo(Context context) {
		show(context, UserInfoActivity.class, 1);
	}

	/** 运动目标（每日步数、目标体重） */
	public static void showTargetHome(Context context) {
		// Same as showSportTarget with flag 0.
		show(context, TargetActivity.class, 0);
	}

	public static void showSportTarget(Context context, int flag) {
		show(context, TargetActivity.class, flag);
	}

	/**
	 * Opens the add-friend screen.
	 */
	public static void showRanking(Context context) {
		show(context, AddFriendActivity.class, 0);
	}

	public static void showAlarmClock(Context context) {
		show(context, AlarmClockActivity.class, 0);
	}

	public static void showDeviceList(Context context, int flag) {
		show(context, DeviceListActivity.class, flag);
	}

	public static void showAbout(Context context) {
		show(context, AboutActivity.class, 0);
	}

	public static void showBrand(Context context) {
		show(context, BrandActivity.class, 0);
	}

	public static void showOption(Context context) {
		show(context, OptionActivity.class, 0);
	}

	/** 好友界面的三种模式 */
	public static final int FRIEND_REQUEST = 0; // 收到的请求：接受或拒绝
	public static final int FRIEND_SENT = 1; // 发出的请求：取消
	public static final int FRIEND_QUERY = 2; // 搜索到的用户：添加

	/**
	 * The friend screen gets the mode and four friend fields as extras; the request status is not
	 * passed.
	 */
	private static void showFriend(Context context, Friend friend, int mode) {
		Intent intent = new Intent(context, FriendActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("fid", friend.getFid());
		intent.putExtra("fname", friend.getFname());
		intent.putExtra("fpic", friend.getFpic());
		intent.putExtra("fstep", friend.getFstep());
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Mode FRIEND_REQUEST: a request the user received.
	 */
	public static void showHanderRequest(Context context, Friend friend) {
		showFriend(context, friend, FRIEND_REQUEST);
	}

	/**
	 * Mode FRIEND_SENT: a request the user sent.
	 */
	public static void showHanderFriend(Context context, Friend friend) {
		showFriend(context, friend, FRIEND_SENT);
	}

	/**
	 * Mode FRIEND_QUERY: a user found by search.
	 */
	public static void showQueryFriend(Context context, Friend friend) {
		showFriend(context, friend, FRIEND_QUERY);
	}

	/** 分享截图：系统分享选择器 */
	public static void showShareActivity(Activity activity) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType(Constans.IMAGE_UNSPECIFIED);
		// Expects the screenshot to have been written to Constans.IMAGE_SCREEN already; its file
		// Uri goes in EXTRA_STREAM.
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Constans.IMAGE_SCREEN)));
		activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share)));
	}
}
