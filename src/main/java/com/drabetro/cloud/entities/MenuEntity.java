/*
 * Serializable menu entry with a name, type, app id, page source and url, so it can travel in an
 * Intent extra or Bundle. appid is a primitive and reads 0 when never set; the string fields read
 * null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 菜单
 */
public class MenuEntity implements Serializable {
    private String name;
    private String type;
    private int appid;
    private String pageSource;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
