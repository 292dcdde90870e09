/*
 * Lists server endpoints; each has a model and an action that form the request path, a description
 * and an API version. The single endpoint maps to game/realname at version 1.0, which tests see as
 * the method header game.realname.
 */
package com.game.realname.sdk.util;

/** 服务端接口：请求地址为 BASE_URL + model + "/" + action */
public enum ServiceInterface {
	getGameRealName("game", "realname", "游戏实名认证信息", "1.0");

	private final String model;
	private final String action;
	private final String desc;
	private final String version;

	ServiceInterface(String model, String action, String desc, String version) {
		this.model = model;
		this.action = action;
		this.desc = desc;
		this.version = version;
	}

	public String getModel() {
		return model;
	}

	public String getAction() {
		return action;
	}

	public String getDesc() {
		return desc;
	}

	public String getVersion() {
		return version;
	}
}
