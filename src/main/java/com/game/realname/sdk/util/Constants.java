/*
 * Mutable server base URL that request paths are appended to; tests point it at their own local
 * servers.
 */
package com.game.realname.sdk.util;

public class Constants {
	/** 实名服务器地址，以 "/" 结尾；默认指向本机，可在初始化前修改 */
	public static String BASE_URL = "http://127.0.0.1:8080/";
}
