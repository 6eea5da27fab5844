/*
 * Holds app-wide constants: image cache and storage paths, request and message codes, WeChat login
 * settings, broadcast action and preference key strings, and the screen size that layout scaling
 * reads. Only the screen width, screen height and APP_ID are non-final. UnitConversionUtil reads
 * PHONE_SCREEN_WIDTH on every call, so a change to it affects only sizes computed after the
 * change.
 */
package com.lanriren.android.band.utils;

import android.os.Environment;

public class Constans {
	public static final String IMAGE_CACHDIR = "/oudom_band/imgCache";
	public static final String IMAGE_HEAD = "lanriren_head.jpg";
	public static final String IMAGE_UNSPECIFIED = "image/*";
	public static final String ROOT_PATH = "/oudom_band";
	/**
	 * Built once, when the class is first loaded, by appending the file name to the external
	 * storage directory.
	 */
	public static final String IMAGE_SCREEN = Environment
			.getExternalStorageDirectory() + "/share_img.jpg";
	// ---------------------------------------------------------------------
	public static final int NONE = 0;
	/**
	 * Request codes for the photo flow; they must stay distinct from each other and from
	 * request_code so results can be told apart.
	 */
	public static final int PHOTOHRAPH = 100;// 拍照
	public static final int PHOTOZOOM = 200; // 缩放
	public static final int PHOTORESOULT = 300;// 结果
	public static final int request_code = 1008;// 二维码请求码
	/**
	 * These eight codes come in consecutive pairs, with each feature's on value immediately
	 * followed by its off value.
	 */
	public static final int INCOMING_CALL_NO = 0x3c;
	public static final int INCOMING_CALL_OFF = 0x3d;
	public static final int MESSAGE_NO = 0x3e; // 消息提醒
	public static final int MESSAGE_OFF = 0x3f; // 关闭短信提醒
	public static final int QQ_NO = 0x40; // QQ提醒
	public static final int QQ_OFF = 0x41; // 关闭QQ提醒
	public static final int WEIXIN_NO = 0x42; // WEIXIN提醒
	public static final int WEIXIN_OFF = 0x43; // 关闭WEIXIN提醒
	/**
	 * Default screen size in pixels; being non-final, these can be reassigned at runtime.
	 */
	public static int PHONE_SCREEN_WIDTH = 720;
	public static int PHONE_SCREEN_HEIGHT = 1280;
	public static final int WEEK = 0x73; // 星期
	public static final int MONTH = 0x74;// 月份

	// -----------------------------------------------------------------------
	/**
	 * 向API申请的应用ID
	 */
	public static int APP_ID = 9;

	// 配置
	/**
	 * 微信appid
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * 应用对应的密钥
	 */
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	/**
	 * 授权作用域
	 */
	public static final String SCOPE = "snsapi_userinfo";
	/**
	 * Fixed state string paired with the snsapi_userinfo scope above.
	 */
	public static final String STATE = "wechat_sdk_demo_test";

	// -------------------------------------------------------------------
	public static final String ALARM_BROADCAST_DEVICE = "alarm_broadcast";
	/**
	 * The strings from here on are used as broadcast actions or stored keys, so each value must
	 * stay unique to avoid mixing up receivers or entries.
	 */
	public static final String GET_ALARM_BROADCAST_DEVICE = "get_alarm_broadcast";
	public static final String UPDATE_ALARM_BROADCAST_DEVICE = "update_alarm_broadcast";
	public static final String BROADCAST_RE_UPDATE_DATA = "broadcast_re_update_data"; // 修改数据广播
	public static final String DEVICE_KEY = "device_key"; // 配对SP的key
	public static final String BIND_DEVICE_MAC = "bind_device_mac";
	public static final String CONNECTING_MAC = "connecting_macs";
	public static final String CONNECTING_NAME = "connecting_names";
	public static final String BROADCAST_KEY = "broadcast_key";
	public static final String BROADCAST_CONNETING = "broadcast_connecting"; // 连接中广播
	public static final String BROADCAST_REAL_DATA_UPDATE = "broadcast_real_data_update"; // 实时刷新数据广播
	public static final String BROADCAST_BIND_SUCCESS = "broadcast_bind_success"; // 配对成功广播
	public static final String BROADCAST_BIND_TIMEOUT = "broadcast_bind_timeout"; // 配对超时广播

	public static final String BROADCAST_CANCEL_BIND = "broadcast_cancel_bind"; // 取消连接
	public static final String BROADCAST_UPDATE_DATA = "broadcast_update_data"; // 服务刷新数据广播

	public static final String BROADCAST_DISCONNECT = "broadcast_disconnect"; // 断开连接广播
	public static final String SHARE_FILE_NAME = "share_file_name";
	public static final String BROADCAST_DISMISS_DIALOG ="broadcast_dismiss_dialog";
	public static final String PHONE_PUSH = "broadcast_phone_push";
	public static final String MESSAGE_PUSH = "broadcast_message_push";
	public static final String CALL_REMINDER = "broadcast_call_reminder";
	public static final String MESSAGE_IS_UN_CONNECT = "connecting_message_no"; ///0关   1开
	public static final String CALL_SWITCH = "connecting_call_switch";
	public static final String MESSAGE_SWITCH = "connecting_message_switch";
	public static final String BROADCAST_UPDATE_TIME = "broadcast_update_time";
	public static final String BAND_TIME = "band_time";
	public static final String SYNCHRONOUS_SUCCESS = "broadcast_success";
	public static final String SUBMIT_DATE_TIME = "submit_date_time";
	/**
	 * Kept as a separate int code, distinct from the string names around it.
	 */
	public static final int GET_DATA_MASSAGE_TASK = 0x65;
	
	/**
	 * Two step-counting model codes with adjacent values.
	 */
	public final static int STEP_MODEL_PHONE = 0x3e9;
	public final static int STEP_MODEL_BRACELET = 0x3ea;
}
