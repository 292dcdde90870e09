/*
 * Pair of callbacks the game implements to learn whether SDK start-up succeeded or failed.
 */
package com.game.realname.sdk.util;

/** 初始化结果回调，由游戏传入 */
public interface OnInitListener {
	void initSuccess();

	void initError();
}
