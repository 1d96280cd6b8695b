/*
 * Serializable data holder for one report entry, with text fields, a status code, praise and
 * comment counts, and a nested Datas object whose Media entries each hold one image url. The
 * getters and setters keep the field names unchanged, including the underscored ones, so JSON
 * libraries such as fastjson map keys with the same names.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 爆料
 */
public class BrokeItem implements Serializable {
    private String title;
    private int status;
    private String time;
    private int praise_count;
    private int comment_count;
    /**
     * Can be null when the entry has no Datas; images sit two levels down, reached through
     * getDatas().getMedia().
     */
    private Datas datas;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(int praise_count) {
        this.praise_count = praise_count;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * Wrapper whose only content is the list of media.
     */
    public static class Datas implements Serializable {
        private List<Media> media;

        public List<Media> getMedia() {
            return media;
        }

        public void setMedia(List<Media> media) {
            this.media = media;
        }
    }

    /**
     * 爆料图片
     */
    public static class Media implements Serializable {
        /**
         * Address of one attached image.
         */
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
