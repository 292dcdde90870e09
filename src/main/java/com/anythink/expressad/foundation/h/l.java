/*
 * Returns true only for a non-empty path that names an existing regular file, so null, empty
 * strings and directories all give false.
 */
package com.anythink.expressad.foundation.h;

import android.text.TextUtils;

import java.io.File;

public class l {
	/** 路径是否指向一个存在的文件 */
	public static boolean a(String path) {
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}
}
