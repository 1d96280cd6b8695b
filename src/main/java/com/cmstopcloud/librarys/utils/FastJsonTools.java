/*
 * Thin wrappers over fastjson: one turns any object into a JSON string, the other parses a JSON
 * string into an instance of the given class.
 */
package com.cmstopcloud.librarys.utils;

import com.alibaba.fastjson.JSON;

public class FastJsonTools {

    public static String createJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T createJsonBean(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
