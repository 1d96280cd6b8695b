/*
 * Serializable news entry with content id, title, site id, app id and page source, which
 * NewsItemEntity keeps in a list. The ids are strings except appid, a primitive int that defaults
 * to 0.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * 新闻条目
 */
public class NewItem implements Serializable {
    private String contentid;
    private String title;
    private String siteid;
    private int appid;
    private String pageSource;

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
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
}
