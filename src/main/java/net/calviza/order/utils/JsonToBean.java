/*
 * Keeps one shared instance whose getBean uses fastjson to parse a JSON string into an object of
 * the given class.
 */
package net.calviza.order.utils;

import com.alibaba.fastjson.JSON;

public class JsonToBean {

    private static JsonToBean jsontobean = new JsonToBean();

    public static JsonToBean getInstance() {
        return jsontobean;
    }

    public <T> T getBean(String jsonstr, Class<T> clazz) {

        return JSON.parseObject(jsonstr, clazz);
    }
}
