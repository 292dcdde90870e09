/*
 * Turns a caller's parameters into the string map sent with a request and adds a signature that
 * covers both the parameters and the headers. getSign is the single hashing point for that
 * signature.
 */
package com.game.realname.sdk.util;

import java.util.Map;
import java.util.TreeMap;

public class ParamUtil {
	private ParamUtil() {
	}

	/**
	 * 请求参数（字符串）加上所有的公共参数，再加 sign：参数与请求头按键排序后 key=value&… 的摘要
	 */
	public static Map<String, String> getParamsMap(Map<String, Object> params, Map<String, String> headers) {
		// The TreeMap keeps keys sorted, so the signed text does not depend on the caller's map
		// order. Null values are dropped, and other values go through String.valueOf, so 7 becomes
		// "7".
		Map<String, String> map = new TreeMap<String, String>(CommentParamsUtil.COMMON_PARAMS);
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (entry.getValue() != null) {
					map.put(entry.getKey(), String.valueOf(entry.getValue()));
				}
			}
		}
		// A separate copy is signed so headers enter the digest without being returned as
		// parameters. A header that shares a parameter's name wins only in the signed text.
		// headers must not be null, because putAll rejects null.
		Map<String, String> signMap = new TreeMap<String, String>(map);
		signMap.putAll(headers);
		StringBuilder sb = new StringBuilder();
		// Entries are joined as key=value with &. For example, params {b=2} and headers {a=1} give
		// the text a=1&b=2.
		for (Map.Entry<String, String> entry : signMap.entrySet()) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(entry.getKey()).append("=").append(entry.getValue());
		}
		// sign is added after hashing, so it never takes part in its own input.
		map.put("sign", getSign(sb.toString()));
		return map;
	}

	public static String getSign(String str) {
		return Md5Util.md5(str);
	}
}
