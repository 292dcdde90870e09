/*
 * OkHttp-utils callback base class that also carries the response's data key and that key's
 * description for its subclasses.
 */
package com.game.realname.sdk.util;

import com.zhy.http.okhttp.callback.Callback;

public abstract class BaseCallback<T> extends Callback<T> {
	/** 返回数据的键：model_action_response */
	public String dataKey;
	/** 接口说明 */
	public String dataKeyDesc;
}
