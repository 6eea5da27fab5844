/*
 * Builds the app's folder path on external storage by appending Constans.ROOT_PATH and a separator
 * to the storage root.
 */
package com.lanriren.android.band.utils;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {
	/** 应用在存储卡上的目录，以分隔符结尾 */
	public static String getMcrmParentDir() {
		return Environment.getExternalStorageDirectory() + Constans.ROOT_PATH + File.separator;
	}
}
