/*
 * Share data for one article: title, share url, summary and share image sit behind accessors.
 * appId is a public field with no getter or setter, read and written directly, and defaults to 0.
 */
package com.drabetro.cloud.entities;

/**
 * 新闻详情（分享用）
 */
public class NewsDetailEntity {
    public int appId;
    private String title;
    private String share_url;
    private String summary;
    private String share_image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }
}
