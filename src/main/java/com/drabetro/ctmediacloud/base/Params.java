package com.drabetro.ctmediacloud.base;

import java.util.LinkedHashMap;

/**
 * 请求的表单字段
 */
public class Params extends LinkedHashMap<String, String> {
}
