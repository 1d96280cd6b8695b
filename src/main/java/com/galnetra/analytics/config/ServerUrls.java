/*
 * Mutable static endpoints; any code may reassign them before a request reads them.
 */
package com.galnetra.analytics.config;

/**
 * 统计服务器地址（ServerApis 在末尾接查询参数）
 */
public class ServerUrls {
    public static String keyFetchUrl = "http://sdk.analytics.example/key?";
    public static String submitUrl = "http://sdk.analytics.example/submit?";
}
