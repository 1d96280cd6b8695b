/*
 * Generic envelope that pairs a method name with a payload of any type T; both fields read null
 * until set.
 */
package com.drabetro.cloud.entities;

/**
 * 回传给网页的结果：{"method":…, "data":…}
 */
public class JsSdkEntity<T> {
    private String method;
    private T data;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
