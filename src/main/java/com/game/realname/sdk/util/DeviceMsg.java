/*
 * Plain data holder for three device strings, with public fields and no behaviour.
 */
package com.game.realname.sdk.util;

public class DeviceMsg {
	public String imeil;
	public String deviceinfo;
	public String userua;
}
