/*
 * Application subclass that stores itself in a static field at startup, so static helpers can
 * reach a Context through getInstance. It then installs the crash handler, sets up the image
 * loader with its default configuration and starts the Bluetooth LE service. The three public
 * static flags are shared across the process and go back to false whenever the process restarts.
 */
package com.lanriren.android.band;

import android.app.Application;
import android.content.Intent;

import com.lanriren.android.band.service.BluetoothLeService;
import com.lanriren.android.band.utils.CrashHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类：启动时装好崩溃日志、图片加载器，并启动蓝牙服务
 */
public class AppContext extends Application {
	private static AppContext instance;
	public static boolean is_wx_login = false; // 微信授权返回后登录
	public static boolean is_band_mac = false; // 新绑定手环后刷新一次
	public static boolean isfirst = false; // 已下载过历史数据

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
		CrashHandler.getSingleInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		startService(new Intent(this, BluetoothLeService.class));
	}
}
