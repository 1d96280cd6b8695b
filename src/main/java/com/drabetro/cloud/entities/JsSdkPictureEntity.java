/*
 * Holds the result of a picture pick: a status string and a list of Imgs, each with a creation
 * time, a size, a url and an optional JSLocation. getImgs returns the stored list itself, so
 * changing it changes this entity.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * 图片选择结果
 */
public class JsSdkPictureEntity {
    private String status;
    private List<Imgs> imgs;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Imgs> getImgs() {
        return imgs;
    }

    public void setImgs(List<Imgs> imgs) {
        this.imgs = imgs;
    }

    /**
     * One picked image; location stays null when none was set, while createAt and size default to
     * 0.
     */
    public static class Imgs {
        private long createAt;
        private double size;
        private String url;
        private JsSdkLocationEntity.JSLocation location;

        public long getCreateAt() {
            return createAt;
        }

        public void setCreateAt(long createAt) {
            this.createAt = createAt;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public JsSdkLocationEntity.JSLocation getLocation() {
            return location;
        }

        public void setLocation(JsSdkLocationEntity.JSLocation location) {
            this.location = location;
        }
    }
}
