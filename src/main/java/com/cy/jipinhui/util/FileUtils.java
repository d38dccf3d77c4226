/*
 * Builds the app's external-storage directory path once, when the class loads, and checks paths
 * for regular files.
 */
package com.cy.jipinhui.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具类
 */
public class FileUtils {

	/** APP在外部存储上的目录 */
	public static final String rootDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + PreferenceKeys.APP_NAME;

	/**
	 * 文件是否存在（目录不算）
	 */
	public static boolean fileExists(String path) {
		// False for directories and for paths that do not exist.
		return new File(path).isFile();
	}
}
