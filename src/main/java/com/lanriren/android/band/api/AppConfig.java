/*
 * Static wrapper around one private SharedPreferences file. It holds the login state, the cached
 * user profile, the step and weight targets, the help-shown flag and an openid. Every call fetches
 * the preferences through AppContext.getInstance, so none of it works before the application
 * object exists. Writes use commit, which writes synchronously.
 */
package com.lanriren.android.band.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanriren.android.band.AppContext;
import com.lanriren.android.band.bean.UserInfo;

/**
 * 应用程序配置：登录状态、用户信息和运动目标，保存在 SharedPreferences 中
 */
public class AppConfig {
	private static final String CONFIG = "app_config";

	private static SharedPreferences sp() {
		// Throws a NullPointerException if called before AppContext.onCreate has set the instance.
		return AppContext.getInstance().getSharedPreferences(CONFIG, Context.MODE_PRIVATE);
	}

	public static boolean isLogin() {
		return sp().getBoolean("login", false);
	}

	public static void setLogin(boolean login) {
		sp().edit().putBoolean("login", login).commit();
	}

	public static void setUserInfo(UserInfo user) {
		// Saves the whole profile, including the password string as given. The login flag is
		// stored separately through setLogin.
		sp().edit().putInt("userid", user.getUserid()).putString("phone", user.getPhone())
				.putString("email", user.getEmail()).putString("password", user.getPassword())
				.putString("nickname", user.getNickname()).putString("avatar", user.getAvatar())
				.putInt("gender", user.getGender()).putString("height", user.getHeight())
				.putString("weight", user.getWeight()).commit();
	}

	/** 未登录时返回 null */
	public static UserInfo getUserInfo() {
		SharedPreferences sp = sp();
		// A stored userid of 0 counts as no user, so this returns null and OkHttpUtils sends
		// requests without the user headers.
		if (sp.getInt("userid", 0) == 0) {
			return null;
		}
		UserInfo user = new UserInfo();
		user.setUserid(sp.getInt("userid", 0));
		user.setPhone(sp.getString("phone", ""));
		user.setEmail(sp.getString("email", ""));
		user.setPassword(sp.getString("password", ""));
		user.setNickname(sp.getString("nickname", ""));
		user.setAvatar(sp.getString("avatar", ""));
		user.setGender(sp.getInt("gender", 0));
		user.setHeight(sp.getString("height", ""));
		user.setWeight(sp.getString("weight", ""));
		return user;
	}

	public static int getUserid() {
		return sp().getInt("userid", 0);
	}

	public static int getTarget() {
		// Defaults to 10000 steps when no target has been saved.
		return sp().getInt("target", 10000);
	}

	public static void setTarget(int target) {
		sp().edit().putInt("target", target).commit();
	}

	public static int getWeightTarget() {
		// 0 means no weight target has been saved.
		return sp().getInt("weight_target", 0);
	}

	public static void setWeightTarget(int weight) {
		sp().edit().putInt("weight_target", weight).commit();
	}

	public static boolean getInitHelp() {
		return sp().getBoolean("init_help", false);
	}

	public static void setInitHelp(boolean shown) {
		sp().edit().putBoolean("init_help", shown).commit();
	}

	public static String getopenid() {
		// Returns an empty string when no openid is stored.
		return sp().getString("openid", "");
	}
}
