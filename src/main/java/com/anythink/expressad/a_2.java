package com.anythink.expressad;

public class a_2 {
	/** 调试开关：为 true 时打印异常栈 */
	public static boolean a = false;
}
