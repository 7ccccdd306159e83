/*
 * Single shared helper that turns a JSON string into an instance of the requested class through
 * fastjson's parseObject.
 */
package net.calviza.pay.utils;

import com.alibaba.fastjson.JSON;

/**
 * 采用阿里巴巴的fastjson
 * */

public class JsonToBean {
	
	private static JsonToBean jsontobean = new JsonToBean();
	
	public static JsonToBean getInstance() {
		return jsontobean;
	}
	
	@SuppressWarnings("static-access")
	  public <T> T getBean(String jsonstr,Class<T> clazz){
	        return JSON.parseObject(jsonstr, clazz);
	  }
}
