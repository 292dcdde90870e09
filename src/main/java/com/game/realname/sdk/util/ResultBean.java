/*
 * Read-only result code and sub-message. It has no setters, so JSON parsing fills it by the field
 * names code and sub_msg.
 */
package com.game.realname.sdk.util;

/** public_response 及错误数据中的结果码与说明 */
public class ResultBean {
	private int code;
	private String sub_msg;

	public int getCode() {
		return code;
	}

	public String getSub_msg() {
		return sub_msg;
	}
}
