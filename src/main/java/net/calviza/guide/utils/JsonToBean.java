/*
 * Eagerly created singleton that turns a JSON string into an instance of the given class through
 * fastjson's JSON.parseObject.
 */
package net.calviza.guide.utils;

import com.alibaba.fastjson.JSON;

/**
 * json字符转成Javabean
 */
public class JsonToBean {

    private static JsonToBean jsontobean = new JsonToBean();

    public static JsonToBean getInstance() {
        return jsontobean;
    }


    public <T> T getBean(String jsonstr, Class<T> clazz) {

        return JSON.parseObject(jsonstr, clazz);

    }
}
