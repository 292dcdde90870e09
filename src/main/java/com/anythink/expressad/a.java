package com.anythink.expressad;

public class a {
	/** 调试开关：为 true 时打印异常栈 */
	public static boolean a = false;
}
