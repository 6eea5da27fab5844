/*
 * Checks text for an 11-digit mobile number, a simple email address, or blankness. The two pattern
 * checks return false for null, and isEmpty returns true for null.
 */
package com.lanriren.android.band.utils;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	/**
	 * Matches 1, then a digit from 3 to 9, then nine more digits: "13812345678" matches, but
	 * "12812345678" does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isMobileNum(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
