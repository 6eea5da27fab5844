/*
 * Holds the one DAO session shared by the database code. init opens a file named after the user,
 * e.g. user 12 gets band_12.db, and must run before any DAO is used.
 */
package com.lanriren.android.band.sqlite;

import android.content.Context;

/**
 * 数据库入口：每个用户一个数据库文件，登录后由 MainActivity 调用 init
 */
public class Db {
	public static DaoSession daoSession;

	public static void init(Context context, String userId) {
		DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "band_" + userId + ".db", null);
		daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
	}
}
