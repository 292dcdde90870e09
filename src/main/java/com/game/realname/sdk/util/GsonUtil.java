/*
 * Static helpers that turn JSON text into a key-to-string map or into Gson-mapped objects and
 * lists. None of them throws on bad input; each returns an empty map, null or an empty list
 * instead, so callers such as TCallback must test the result.
 */
package com.game.realname.sdk.util;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GsonUtil {

	private GsonUtil() {
	}
   
	/**
	 * Only top-level keys present in the text are copied; nested objects become their JSON text,
	 * values are trimmed, and unparsable input yields an empty map.
	 */
	public static Map<String,String> getJsonListFromKeys(String jsonStr,String[] keys){
		Map<String,String> itemMap=new HashMap<String,String>();
		try {
			JSONObject js=new JSONObject(jsonStr);
			for(String key:keys){
				if(js.has(key)){
					itemMap.put(key, js.get(key).toString().trim());
				}
			}
			return itemMap;
		} catch (Exception e) {
			return itemMap;
		}

	}
	
	/**
	 * 将json格式的字符串解析成对象
	 */
	public static <T> T getObjectFromGson(String json,Class<T> clazz) {

		Gson gson = new Gson();
		T obj=null;
		try {
			if(!TextUtils.isEmpty(json)){
				obj = gson.fromJson(json, clazz);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

	/**
	 * 将json格式的字符串解析成列表
	 */
	public static <T> List<T> getListFromGson(String json,Type type) {

		List<T> list = new ArrayList<T>();

		Gson gson = new Gson();
		List<T> obj;
		try {

			if(!TextUtils.isEmpty(json)){

				obj = gson.fromJson(json, type);

				return obj;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached when json is empty or parsing failed, so the caller gets an empty list rather
		// than null.
		return list;
	}
	
	/**
	 * The Type may describe either a class or a generic list type; an empty string or a failed
	 * parse returns null.
	 */
	public static <T> T getObjectOrListFromGson(String json,Type type) {


		Gson gson = new Gson();
		T obj=null;
		try {
			if(!TextUtils.isEmpty(json) ){
				obj = gson.fromJson(json, type);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj;
	}

}
