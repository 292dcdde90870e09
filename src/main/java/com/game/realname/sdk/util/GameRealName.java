/*
 * Carries the real-name authentication result that a web page hands back as JSON.
 * JsCommonInterface.closeAuth passes the page's string to Gson.fromJson with this class, and Gson
 * fills the fields directly by matching field names to JSON keys, so a renamed field silently
 * stops receiving its value. The getters and setters only read or assign, with no checks. Of the
 * whole object, the shown flow reads only the age; the anti-addiction and play-time values it acts
 * on come from stored preferences under the same key names.
 */
package com.game.realname.sdk.util;

public class GameRealName {

   private  String address; //户籍地址
   private  String name;//户籍姓名
   private  String idcard;//身份证号
   private  String sex;// 性别
   private  String birthday;//出生日期


   private  String report_status;

   private  String pi;

   /**
    * Like age and is_skip, this int defaults to 0 when the JSON omits the key, and a non-numeric
    * JSON value for it makes Gson's fromJson throw.
    */
   private  int is_auth;

   /**
    * A missing or null age key leaves 0, which closeAuth counts as under 18: {"age":20} never gets
    * the hint dialog, while {} can get it when anti-addiction is on.
    */
   private  int age;

   private  String auth_num;

   private  String token;

   private  String web;
   
   private  int is_skip;
   
   /** 是否进行防沉迷。0否，1是 */
   private int is_anti_addiction;
   
   /** 可游戏文字信息 */
   private String play_text;
   
   /** 不可游戏文字信息 */
   private String not_play_text;
   
   /** 可游戏时间段开始时间 */
   private String play_time_start;
   
   /** 可游戏时间段结束时间 */
   private String play_time_end;


/**
 * These accessors and the ones below it do no format checking; play_time_start and play_time_end
 * are plain strings here, even though same-named stored values are later parsed as yyyy-MM-dd
 * HH:mm:ss.
 */
public int getIs_anti_addiction() {
		return is_anti_addiction;
	}

	public void setIs_anti_addiction(int is_anti_addiction) {
		this.is_anti_addiction = is_anti_addiction;
	}

	public String getPlay_text() {
		return play_text;
	}

	public void setPlay_text(String play_text) {
		this.play_text = play_text;
	}

	public String getNot_play_text() {
		return not_play_text;
	}

	public void setNot_play_text(String not_play_text) {
		this.not_play_text = not_play_text;
	}

	public String getPlay_time_start() {
		return play_time_start;
	}

	public void setPlay_time_start(String play_time_start) {
		this.play_time_start = play_time_start;
	}

	public String getPlay_time_end() {
		return play_time_end;
	}

	public void setPlay_time_end(String play_time_end) {
		this.play_time_end = play_time_end;
	}

public String getAddress() {
	return address;
}

public void setAddress(String address) {
	this.address = address;
}

public String getName() {
	return name;
}

public void setName(String name) {
	this.name = name;
}

public String getIdcard() {
	return idcard;
}

public void setIdcard(String idcard) {
	this.idcard = idcard;
}

public String getSex() {
	return sex;
}

public void setSex(String sex) {
	this.sex = sex;
}

public String getBirthday() {
	return birthday;
}

public void setBirthday(String birthday) {
	this.birthday = birthday;
}

public String getReport_status() {
	return report_status;
}

public void setReport_status(String report_status) {
	this.report_status = report_status;
}

public String getPi() {
	return pi;
}

public void setPi(String pi) {
	this.pi = pi;
}

public int getIs_auth() {
	return is_auth;
}

public void setIs_auth(int is_auth) {
	this.is_auth = is_auth;
}

public int getAge() {
	return age;
}

public void setAge(int age) {
	this.age = age;
}

public String getAuth_num() {
	return auth_num;
}

public void setAuth_num(String auth_num) {
	this.auth_num = auth_num;
}

public String getToken() {
	return token;
}

public void setToken(String token) {
	this.token = token;
}

public String getWeb() {
	return web;
}

public void setWeb(String web) {
	this.web = web;
}



public int getIs_skip() {
	return is_skip;
}

public void setIs_skip(int is_skip) {
	this.is_skip = is_skip;
}

@Override
public String toString() {
	// Each field appears twice, once read directly and once through its getter, followed by
	// getClass(), hashCode() and Object's own toString(); because it calls super.toString() rather
	// than toString(), it does not recurse into itself.
	return "GameRealName [address=" + address + ", name=" + name
			+ ", idcard=" + idcard + ", sex=" + sex + ", birthday="
			+ birthday + ", report_status=" + report_status + ", pi=" + pi
			+ ", is_auth=" + is_auth + ", age=" + age + ", auth_num="
			+ auth_num + ", token=" + token + ", web=" + web + ", is_skip="
			+ is_skip + ", is_anti_addiction=" + is_anti_addiction
			+ ", play_text=" + play_text + ", not_play_text=" + not_play_text
			+ ", play_time_start=" + play_time_start + ", play_time_end="
			+ play_time_end + ", getIs_anti_addiction()="
			+ getIs_anti_addiction() + ", getPlay_text()=" + getPlay_text()
			+ ", getNot_play_text()=" + getNot_play_text()
			+ ", getPlay_time_start()=" + getPlay_time_start()
			+ ", getPlay_time_end()=" + getPlay_time_end() + ", getAddress()="
			+ getAddress() + ", getName()=" + getName() + ", getIdcard()="
			+ getIdcard() + ", getSex()=" + getSex() + ", getBirthday()="
			+ getBirthday() + ", getReport_status()=" + getReport_status()
			+ ", getPi()=" + getPi() + ", getIs_auth()=" + getIs_auth()
			+ ", getAge()=" + getAge() + ", getAuth_num()=" + getAuth_num()
			+ ", getToken()=" + getToken() + ", getWeb()=" + getWeb()
			+ ", getIs_skip()=" + getIs_skip() + ", getClass()=" + getClass()
			+ ", hashCode()=" + hashCode() + ", toString()=" + super.toString()
			+ "]";
}

}
